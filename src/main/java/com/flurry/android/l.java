package com.flurry.android;

import com.flurry.a.a.a.a_2;

/**
 * Builder for k with four int fields; each setter marks its slot in c() so a() can tell an
 * explicit value from an unset one.
 */
public class l extends com.flurry.a.a.a.d.f<k> {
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
        // The value is passed to the inherited a(...) before being stored, so a value it rejects
        // by throwing is never kept or marked as set.
        a(b()[0], Integer.valueOf(i));
        this.a = i;
        c()[0] = true;
        return this;
    }

    public l b(int i) {
        a(b()[1], Integer.valueOf(i));
        this.b = i;
        c()[1] = true;
        return this;
    }

    public l c(int i) {
        a(b()[2], Integer.valueOf(i));
        this.c = i;
        c()[2] = true;
        return this;
    }

    public l d(int i) {
        a(b()[3], Integer.valueOf(i));
        this.d = i;
        c()[3] = true;
        return this;
    }

    // Values not set explicitly fall back to the schema defaults
    public k a() {
        // Any failure, including a missing or non-Integer default, is rethrown wrapped in a_2.
        try {
            k result = new k();
            result.b = c()[0] ? this.a : ((Integer) a(b()[0])).intValue();
            result.c = c()[1] ? this.b : ((Integer) a(b()[1])).intValue();
            result.d = c()[2] ? this.c : ((Integer) a(b()[2])).intValue();
            result.e = c()[3] ? this.d : ((Integer) a(b()[3])).intValue();
            return result;
        } catch (Exception e) {
            throw new a_2(e);
        }
    }
}
