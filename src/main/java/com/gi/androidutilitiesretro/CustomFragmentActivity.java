package com.gi.androidutilitiesretro;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;

import com.gi.androidutilitiesretro.dialog.AlertDialogFragment;
import com.gi.androidutilitiesretro.dialog.ListDialogFragment;
import com.gi.androidutilitiesretro.dialog.util.ButtonBinding;
import com.gi.androidutilitiesretro.dialog.util.DialogCallback;

import java.util.List;

public abstract class CustomFragmentActivity extends FragmentActivity {

	/**
	 * A dialog id requested while paused, shown on the next onResume.
	 */
	private Integer pendingDialogId;
	private FragmentTransaction ft;
	protected DialogFragment currentDialog;
	private boolean resumed;

	protected Context context;
	
	@Override
	protected void onResume() {
		// Set before super.onResume so that code running from the resume can already show dialogs
		// directly.
		resumed = true;
		super.onResume();
		if (pendingDialogId != null) {
			// Shown the same way as when already resumed.
			onDialogEvent(pendingDialogId);
			pendingDialogId = null;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Dismissing before state is saved avoids restoring a dialog whose listeners and context
		// are held only in fields. super is not called, so no other state is saved.
		dismissDialog();
		resumed = false;
	}

	/**
	 * When not resumed, only the latest id is kept; earlier pending ids are overwritten.
	 */
	public void showDialogWhenResumed(int id) {
		if (resumed)
			onDialogEvent(id);
		else
			pendingDialogId = id;
	}
	
	public void showAlertDialogFromResources(Integer id, Integer icon, Integer title, Integer message, Integer okTxt, DialogInterface.OnClickListener ok,
			Integer cancelTxt, DialogInterface.OnClickListener cancel, Integer neutralTxt, DialogInterface.OnClickListener neutral) {
		String titleText = null;
		String messageText = null;
		if (title != null)
			titleText = context.getResources().getString(title);
		if (message != null)
			messageText = context.getResources().getString(message);

		showAlertDialog(id, icon, titleText, messageText, okTxt, ok, cancelTxt, cancel, neutralTxt, neutral);
	}

	public void showAlertDialog(Integer id, Integer icon, String title, String message, Integer okTxt, DialogInterface.OnClickListener ok, Integer cancelTxt,
			DialogInterface.OnClickListener cancel) {
		showAlertDialog(id, icon, title, message, okTxt, ok, cancelTxt, cancel, null, null);
	}

	public void showAlertDialog(Integer id, Integer icon, String title, String message, Integer okTxt, DialogInterface.OnClickListener ok, Integer cancelTxt,
			DialogInterface.OnClickListener cancel, Integer neutralTxt, DialogInterface.OnClickListener neutral) {
		// Alert and list dialogs share the tag "dialog". A previous one is removed in its own committed
		// transaction before the new one is added to the back stack.
		ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
			ft.commit();
			ft = getSupportFragmentManager().beginTransaction();
		}
		ft.addToBackStack(null);
		// Create and show the dialog.
		currentDialog = AlertDialogFragment.newInstance(context, id, icon, title, message, okTxt, ok, cancelTxt, cancel, neutralTxt, neutral);
		currentDialog.setCancelable(false);
		currentDialog.show(ft, "dialog");
	}
	
	public void showListDialog(int themeId, int animatedViewId, Animation animation, List<ButtonBinding> items, int layoutId) {
		showListDialog(themeId,animatedViewId, animation, items, layoutId, null);
	}
	
	public void showListDialog(int themeId, int animatedViewId, Animation animation, List<ButtonBinding> items, int layoutId, DialogCallback callback) {
		ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
			ft.commit();
			ft = getSupportFragmentManager().beginTransaction();
		}
		ft.addToBackStack(null);
		// Create and show the dialog.
		currentDialog = new ListDialogFragment(context, themeId, animatedViewId, animation, items, callback, layoutId);
		currentDialog.setCancelable(false);
		currentDialog.show(ft, "dialog");
	}
	
	public void showViewDialog(int themeId, List<ButtonBinding> items, View view, DialogCallback callback) {
		// An animatedViewId of 0 with a null animation disables the animation in
		// ListDialogFragment.
		showViewDialog(themeId, 0, null, items, view, callback);
	}
	
	public void showViewDialog(int themeId, int animatedViewId, Animation animation, List<ButtonBinding> items, View view, DialogCallback callback) {
		ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
			ft.commit();
			ft = getSupportFragmentManager().beginTransaction();
		}
		ft.addToBackStack(null);
		// Create and show the dialog.
		currentDialog = new ListDialogFragment(context, themeId, animatedViewId, animation, items, callback, view);
		currentDialog.setCancelable(false);
		// Its own tag, so a list dialog shown later (exit) does not remove a view dialog (splash).
		currentDialog.show(ft, "view");
	}

	public void dismissDialog() {
		// The NullPointerException is swallowed for a dialog whose internal state is already gone.
		// Once the activity has stopped (state is saved after onStop from Android 9), its back
		// stack can't change: the dialog's window is closed and the IllegalStateException swallowed.
		try {
			if (currentDialog != null)
				currentDialog.dismiss();
		} catch (NullPointerException e) {
		} catch (IllegalStateException e) {
		}
	}

	public void onDialogPositive(int id) {
		dismissDialog();
	}

	public void onDialogNegative(int id) {
		dismissDialog();
	}

	public abstract boolean onDialogEvent(int id);
}
