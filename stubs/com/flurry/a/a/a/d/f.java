/*
 * Stand-in for a class of the Flurry analytics SDK (its embedded, renamed Avro record builder base),
 * written from the builders l, v and z of com.flurry.android: it keeps a record's fields, which of
 * them were set, and their defaults.
 */
package com.flurry.a.a.a.d;

public abstract class f<T> {

	/** One field of a record schema: the type its values must have and its default value. */
	public static class Field {
		private final Class<?> type;
		private final Object defaultValue;

		public Field(Class<?> type, Object defaultValue) {
			this.type = type;
			this.defaultValue = defaultValue;
		}
	}

	private final Field[] fields;
	private final boolean[] fieldSetFlags;

	protected f(Field[] schema) {
		fields = schema;
		fieldSetFlags = new boolean[schema.length];
	}

	protected Field[] b() {
		return fields;
	}

	protected boolean[] c() {
		return fieldSetFlags;
	}

	/** Rejects a value the field can't hold. */
	protected void a(Field field, Object value) {
		if (!field.type.isInstance(value))
			throw new IllegalArgumentException("Not a " + field.type.getName() + ": " + value);
	}

	/** The field's default value. */
	protected Object a(Field field) {
		return field.defaultValue;
	}

	/** Builds the record. */
	public abstract T a();
}
