/*
 * Interface with one method that produces a c from a Context, an a and a String.
 */
package com.flurry.android;

import android.content.Context;

public interface t {
    c a(Context context, a value, String str);
}
