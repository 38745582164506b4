package com.flurry.android;

import org.apache.avro.AvroRuntimeException;
import org.apache.avro.specific.SpecificRecordBuilderBase;

/**
 * Builder for k with four int fields; each setter marks its slot in fieldSetFlags() so build() can tell an
 * explicit value from an unset one.
 */
public class l extends SpecificRecordBuilderBase<k> {
    private int a;
    private int b;
    private int c;
    private int d;

    l() {
        this((byte) 0);
    }

    private l(byte unused) {
        super(k.a);
    }

    public l a(int i) {
        // The value is passed to the inherited validate(...) before being stored, so a value it rejects
        // by throwing is never kept or marked as set.
        validate(fields()[0], Integer.valueOf(i));
        this.a = i;
        fieldSetFlags()[0] = true;
        return this;
    }

    public l b(int i) {
        validate(fields()[1], Integer.valueOf(i));
        this.b = i;
        fieldSetFlags()[1] = true;
        return this;
    }

    public l c(int i) {
        validate(fields()[2], Integer.valueOf(i));
        this.c = i;
        fieldSetFlags()[2] = true;
        return this;
    }

    public l d(int i) {
        validate(fields()[3], Integer.valueOf(i));
        this.d = i;
        fieldSetFlags()[3] = true;
        return this;
    }

    // Values not set explicitly fall back to the schema defaults
    public k build() {
        // Any failure, including a missing or non-Integer default, is rethrown wrapped in AvroRuntimeException.
        try {
            k result = new k();
            result.b = fieldSetFlags()[0] ? this.a : ((Integer) defaultValue(fields()[0])).intValue();
            result.c = fieldSetFlags()[1] ? this.b : ((Integer) defaultValue(fields()[1])).intValue();
            result.d = fieldSetFlags()[2] ? this.c : ((Integer) defaultValue(fields()[2])).intValue();
            result.e = fieldSetFlags()[3] ? this.d : ((Integer) defaultValue(fields()[3])).intValue();
            return result;
        } catch (Exception e) {
            throw new AvroRuntimeException(e);
        }
    }
}
