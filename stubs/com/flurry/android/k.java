/* Stand-in for a class of the Flurry analytics SDK: a record of four ints, built by l. */
package com.flurry.android;

import com.flurry.a.a.a.d.f;

public class k {
	static final f.Field[] a = { new f.Field(Integer.class, 0), new f.Field(Integer.class, 0),
			new f.Field(Integer.class, 0), new f.Field(Integer.class, 0) };
	int b, c, d, e;
}
