/*
 * Interface of five String callbacks plus one method that takes a String and a q and returns a
 * boolean.
 */
package com.flurry.android;

public interface o {
    void a(String str);

    boolean a(String str, q value);

    void b(String str);

    void c(String str);

    void d(String str);

    void e(String str);
}
