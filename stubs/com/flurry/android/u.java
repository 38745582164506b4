/* Stand-in for a class of the Flurry analytics SDK: a record of two floats, built by v. */
package com.flurry.android;

import com.flurry.a.a.a.d.f;

public class u {
	static final f.Field[] a = { new f.Field(Float.class, 0f), new f.Field(Float.class, 0f) };
	float b, c;
}
