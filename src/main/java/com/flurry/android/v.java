package com.flurry.android;

import com.flurry.a.a.a.a_2;

/**
 * Builder for u with two float fields; unset fields fall back to schema defaults in a().
 */
public class v extends com.flurry.a.a.a.d.f<u> {
    private float a;
    private float b;

    v() {
        this((byte) 0);
    }

    private v(byte unused) {
        super(u.a);
    }

    public v a(float f) {
        // The inherited a(...) sees the value before it is stored, so a rejected value leaves the
        // field unset.
        a(b()[0], Float.valueOf(f));
        this.a = f;
        c()[0] = true;
        return this;
    }

    public v b(float f) {
        a(b()[1], Float.valueOf(f));
        this.b = f;
        c()[1] = true;
        return this;
    }

    // Values not set explicitly fall back to the schema defaults
    public u a() {
        // A missing or mistyped default surfaces as a_2 wrapping the cause.
        try {
            u result = new u();
            result.b = c()[0] ? this.a : ((Float) a(b()[0])).floatValue();
            result.c = c()[1] ? this.b : ((Float) a(b()[1])).floatValue();
            return result;
        } catch (Exception e) {
            throw new a_2(e);
        }
    }
}
