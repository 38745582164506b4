/*
 * Extends BaseFrameLayout and adds only a context constructor.
 */
package com.gi.touchybooksmotor.views;

import android.content.Context;

public class ContentFrameLayout extends BaseFrameLayout {


	public ContentFrameLayout(Context context) {
		super(context);
	}

}
