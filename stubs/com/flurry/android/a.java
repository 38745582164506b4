/* Stand-in for a class of the Flurry analytics SDK, used by com.flurry.android only as a type. */
package com.flurry.android;

public class a {
}
