package com.flurry.android;

import com.flurry.a.a.a.a_2;

import java.util.List;

/**
 * Builder for y with a CharSequence, two lists, a long and a boolean; c() flags which ones were
 * set.
 */
public class z extends com.flurry.a.a.a.d.f<y> {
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
        a(b()[0], charSequence);
        this.a = charSequence;
        c()[0] = true;
        return this;
    }

    public z a(List<d> list) {
        // The list reference is stored as given and later placed on the built y.
        a(b()[1], list);
        this.b = list;
        c()[1] = true;
        return this;
    }

    public z b(List<x> list) {
        a(b()[2], list);
        this.c = list;
        c()[2] = true;
        return this;
    }

    public z a(long value) {
        a(b()[3], Long.valueOf(value));
        this.d = value;
        c()[3] = true;
        return this;
    }

    public z a(boolean value) {
        a(b()[4], Boolean.valueOf(value));
        this.e = value;
        c()[4] = true;
        return this;
    }

    // Values not set explicitly fall back to the schema defaults
    public y a() {
        // Unset object fields take the default from a(...) directly and may be null; unset
        // primitive fields are unboxed, so a null default throws and ends up wrapped in a_2.
        try {
            y result = new y();
            result.b = c()[0] ? this.a : (CharSequence) a(b()[0]);
            result.c = c()[1] ? this.b : (List) a(b()[1]);
            result.d = c()[2] ? this.c : (List) a(b()[2]);
            result.e = c()[3] ? this.d : ((Long) a(b()[3])).longValue();
            result.f = c()[4] ? this.e : ((Boolean) a(b()[4])).booleanValue();
            return result;
        } catch (Exception e) {
            throw new a_2(e);
        }
    }
}
