/* Stand-in for a class of the Flurry analytics SDK: the unchecked error its record builders throw. */
package com.flurry.a.a.a;

public class a_2 extends RuntimeException {

	public a_2(Throwable cause) {
		super(cause);
	}
}
