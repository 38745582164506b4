/* Stand-in for a class of the Flurry analytics SDK: its agent, which s hands uncaught errors to. */
package com.flurry.android;

public class r {
	static final r e = new r();

	void a(Throwable error) {
		bh.b("FlurryAgent", "Uncaught error", error);
	}
}
