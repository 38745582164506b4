package com.gi.androidutilitiesretro.dialog.util;

import android.app.Dialog;
import android.content.DialogInterface;

/** Attaches a show listener (may be null) to a dialog once it is created. */
public class DialogCallback {
	private final DialogInterface.OnShowListener listener;

	public DialogCallback(DialogInterface.OnShowListener listener) {
		this.listener = listener;
	}

	public void onDialogCreated(Dialog dialog) {
		// A null listener leaves the dialog's show listener untouched, so one set earlier stays.
		if (listener != null) {
			dialog.setOnShowListener(listener);
		}
	}
}
