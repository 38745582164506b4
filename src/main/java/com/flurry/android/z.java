package com.flurry.android;

import org.apache.avro.AvroRuntimeException;
import org.apache.avro.specific.SpecificRecordBuilderBase;

import java.util.List;

/**
 * Builder for y with a CharSequence, two lists, a long and a boolean; fieldSetFlags() flags which ones were
 * set.
 */
public class z extends SpecificRecordBuilderBase<y> {
    private CharSequence a;
    private List<d> b;
    private List<x> c;
    private long d;
    private boolean e;

    z() {
        this((byte) 0);
    }

    private z(byte unused) {
        super(y.a);
    }

    public z a(CharSequence charSequence) {
        validate(fields()[0], charSequence);
        this.a = charSequence;
        fieldSetFlags()[0] = true;
        return this;
    }

    public z a(List<d> list) {
        // The list reference is stored as given and later placed on the built y.
        validate(fields()[1], list);
        this.b = list;
        fieldSetFlags()[1] = true;
        return this;
    }

    public z b(List<x> list) {
        validate(fields()[2], list);
        this.c = list;
        fieldSetFlags()[2] = true;
        return this;
    }

    public z a(long value) {
        validate(fields()[3], Long.valueOf(value));
        this.d = value;
        fieldSetFlags()[3] = true;
        return this;
    }

    public z a(boolean value) {
        validate(fields()[4], Boolean.valueOf(value));
        this.e = value;
        fieldSetFlags()[4] = true;
        return this;
    }

    // Values not set explicitly fall back to the schema defaults
    public y build() {
        // Unset object fields take the default from defaultValue(...) directly and may be null; unset
        // primitive fields are unboxed, so a null default throws and ends up wrapped in AvroRuntimeException.
        try {
            y result = new y();
            result.b = fieldSetFlags()[0] ? this.a : (CharSequence) defaultValue(fields()[0]);
            result.c = fieldSetFlags()[1] ? this.b : (List) defaultValue(fields()[1]);
            result.d = fieldSetFlags()[2] ? this.c : (List) defaultValue(fields()[2]);
            result.e = fieldSetFlags()[3] ? this.d : ((Long) defaultValue(fields()[3])).longValue();
            result.f = fieldSetFlags()[4] ? this.e : ((Boolean) defaultValue(fields()[4])).booleanValue();
            return result;
        } catch (Exception e) {
            throw new AvroRuntimeException(e);
        }
    }
}
