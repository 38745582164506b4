/*
 * Builds a non-cancelable AlertDialog from arguments stored by newInstance: id, icon, title,
 * message and the string resource ids of up to three buttons. A button appears only when its text
 * id was given. Without a caller listener, the positive button reports to the host
 * CustomFragmentActivity's onDialogPositive, and the negative and neutral buttons report to
 * onDialogNegative, each with the dialog id. Context and listeners live only in fields, not in the
 * arguments.
 */
package com.gi.androidutilitiesretro.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.gi.androidutilitiesretro.CustomFragmentActivity;

public class AlertDialogFragment extends DialogFragment {
	private Context context;
	private DialogInterface.OnClickListener ok;
	private DialogInterface.OnClickListener cancel;
	private DialogInterface.OnClickListener neutral;

	private AlertDialogFragment(Context context, DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel, DialogInterface.OnClickListener neutral) {
		this.context = context;
		this.ok = ok;
		this.cancel = cancel;
		this.neutral = neutral;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final int id = getArguments().getInt("id");
		final int icon = getArguments().getInt("icon");
		final String title = getArguments().getString("title");
		final String message = getArguments().getString("message");
		// Button text ids default to -1 when absent, and the checks below treat -1 as no button.
		final int okTxt = getArguments().getInt("ok", -1);
		final int cancelTxt = getArguments().getInt("cancel", -1);
		final int neutralTxt = getArguments().getInt("neutral", -1);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(false);
		if (icon != -1)
			builder.setIcon(icon);
		if (title != null)
			builder.setTitle(title);
		if (message != null)
			builder.setMessage(message);
		if (okTxt != -1) {
			// The default listener casts getActivity() to CustomFragmentActivity, so the host must
			// extend it. The listener is stored in the field, so a later onCreateDialog on the
			// same instance reuses it instead of building a new one.
			if (ok == null) {
				ok = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						((CustomFragmentActivity) AlertDialogFragment.this.getActivity()).onDialogPositive(id);
					}
				};
			}
			builder.setPositiveButton(okTxt, ok);
		}
		if (cancelTxt != -1) {
			if (cancel == null) {
				cancel = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						((CustomFragmentActivity) AlertDialogFragment.this.getActivity()).onDialogNegative(id);
					}
				};
			}
			builder.setNegativeButton(cancelTxt, cancel);
		}
		if(neutralTxt != -1){
			if(neutral == null){
				neutral = new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((CustomFragmentActivity) AlertDialogFragment.this.getActivity()).onDialogNegative(id);
					}
				};
			}
			builder.setNeutralButton(neutralTxt, neutral);
		}
		return builder.create();
	}

	public static AlertDialogFragment newInstance(Context context, Integer id, Integer icon, String title, String message, Integer okTxt, DialogInterface.OnClickListener ok,
			Integer cancelTxt, DialogInterface.OnClickListener cancel, Integer neutralTxt, DialogInterface.OnClickListener neutral) {
		// The listeners and context go to the constructor, while the Bundle below holds only the
		// ids and texts.
		AlertDialogFragment fragment = new AlertDialogFragment(context, ok, cancel, neutral);
		Bundle args = new Bundle();
		// putInt unboxes id, so a null id throws here. Every other value is optional and is left
		// out of the Bundle when null.
		args.putInt("id", id);
		if (icon != null)
			args.putInt("icon", icon);
		if (title != null)
			args.putString("title", title);
		if (message != null)
			args.putString("message", message);
		if (okTxt != null)
			args.putInt("ok", okTxt);
		if (cancelTxt != null)
			args.putInt("cancel", cancelTxt);
		if (neutralTxt != null)
			args.putInt("neutral", neutralTxt);
		fragment.setArguments(args);

		return fragment;
	}
}
