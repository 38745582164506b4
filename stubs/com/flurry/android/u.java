/* Stand-in for a class of the Flurry analytics SDK: an Avro record of two floats, built by v. */
package com.flurry.android;

import org.apache.avro.Schema;
import org.apache.avro.specific.SpecificRecord;

public class u implements SpecificRecord {
	static final Schema a = new Schema.Parser().parse("{\"type\": \"record\", \"name\": \"u\", \"fields\": ["
			+ "{\"name\": \"b\", \"type\": \"float\", \"default\": 0.0}, {\"name\": \"c\", \"type\": \"float\", \"default\": 0.0}]}");
	float b, c;

	@Override
	public Schema getSchema() {
		return a;
	}

	@Override
	public Object get(int field) {
		return field == 0 ? b : c;
	}

	@Override
	public void put(int field, Object value) {
		if (field == 0) b = (Float) value; else c = (Float) value;
	}
}
