/* Stand-in for a class of the Flurry analytics SDK: its logger. */
package com.flurry.android;

import android.util.Log;

public class bh {

	static void b(String tag, String message, Throwable error) {
		Log.e(tag, message, error);
	}
}
