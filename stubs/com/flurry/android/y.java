/* Stand-in for a class of the Flurry analytics SDK: the record built by z. */
package com.flurry.android;

import com.flurry.a.a.a.d.f;

import java.util.List;

public class y {
	static final f.Field[] a = { new f.Field(CharSequence.class, ""), new f.Field(List.class, null),
			new f.Field(List.class, null), new f.Field(Long.class, 0L), new f.Field(Boolean.class, false) };
	CharSequence b;
	List<d> c;
	List<x> d;
	long e;
	boolean f;
}
