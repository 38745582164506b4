package com.flurry.android;

import org.apache.avro.AvroRuntimeException;
import org.apache.avro.specific.SpecificRecordBuilderBase;

/**
 * Builder for u with two float fields; unset fields fall back to schema defaults in build().
 */
public class v extends SpecificRecordBuilderBase<u> {
    private float a;
    private float b;

    v() {
        this((byte) 0);
    }

    private v(byte unused) {
        super(u.a);
    }

    public v a(float f) {
        // The inherited validate(...) sees the value before it is stored, so a rejected value leaves the
        // field unset.
        validate(fields()[0], Float.valueOf(f));
        this.a = f;
        fieldSetFlags()[0] = true;
        return this;
    }

    public v b(float f) {
        validate(fields()[1], Float.valueOf(f));
        this.b = f;
        fieldSetFlags()[1] = true;
        return this;
    }

    // Values not set explicitly fall back to the schema defaults
    public u build() {
        // A missing or mistyped default surfaces as AvroRuntimeException wrapping the cause.
        try {
            u result = new u();
            result.b = fieldSetFlags()[0] ? this.a : ((Float) defaultValue(fields()[0])).floatValue();
            result.c = fieldSetFlags()[1] ? this.b : ((Float) defaultValue(fields()[1])).floatValue();
            return result;
        } catch (Exception e) {
            throw new AvroRuntimeException(e);
        }
    }
}
