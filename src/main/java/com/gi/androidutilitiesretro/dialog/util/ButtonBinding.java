package com.gi.androidutilitiesretro.dialog.util;

import android.view.View;

/** A view id of a dialog's layout and the click listener bound to it when the dialog is built. */
public class ButtonBinding {
	private final int viewId;
	private final View.OnClickListener listener;

	/**
	 * Either value is kept as given, null included.
	 */
	public ButtonBinding(int viewId, View.OnClickListener listener) {
		this.viewId = viewId;
		this.listener = listener;
	}

	public int getViewId() {
		return viewId;
	}

	public View.OnClickListener getListener() {
		return listener;
	}
}
