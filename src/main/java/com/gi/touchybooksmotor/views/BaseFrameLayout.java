/*
 * A FrameLayout subclass that only passes the context to its parent.
 */
package com.gi.touchybooksmotor.views;

import android.content.Context;
import android.widget.FrameLayout;

public class BaseFrameLayout extends FrameLayout{

	public BaseFrameLayout(Context context) {
		super(context);
	}

}
