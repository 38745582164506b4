package com.gi.androidutilitiesretro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.animation.Animation;

import com.gi.androidutilitiesretro.dialog.util.ButtonBinding;
import com.gi.androidutilitiesretro.dialog.util.DialogCallback;

import java.util.List;

public class ListDialogFragment extends DialogFragment {
	/**
	 * Id del tema de la ventana
	 * */
	private int themeId;
	private Context context;

	/**
	 * Id de la vista que se mostrara animada
	 * */
	private int animatedViewId;
	/**
	 * animacion a mostrar
	 * */
	private Animation animation;
	
	/**
	 * Objetos -> ButtonBinding con cada boton en id e instancia de OnClickListener
	 * */
	private List<ButtonBinding> items;
	
	/**
	 * Id del layout que irá en la ventana Es opcional, si no es atribuido se
	 * generará una ventana básica
	 * */
	private int layoutId;
	
	private DialogCallback callback;
	
	private View view;

	public ListDialogFragment(Context context, int themeId, int animatedViewId, Animation animation, List<ButtonBinding> items, DialogCallback callback, int layoutId) {
		this(context, themeId, animatedViewId, animation, items);
		this.layoutId = layoutId;
		this.callback = callback;
	}
	
	public ListDialogFragment(Context context, int themeId, int animatedViewId, Animation animation, List<ButtonBinding> items, DialogCallback callback, View view) {
		this(context, themeId, animatedViewId, animation, items);
		this.view = view;
		this.callback = callback;
	}
	
	private ListDialogFragment(Context context, int themeId, int animatedViewId, Animation animation, List<ButtonBinding> items) {
		super();
		this.context = context;
		this.themeId = themeId;
		this.animatedViewId = animatedViewId;
		this.animation = animation;
		this.items = items;
		// -1 means no layout; the View constructor keeps it, so the view is used instead.
		this.layoutId = -1;
		this.callback = null;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Built from the stored context rather than getActivity(), so the context must still be
		// valid when the dialog is created.
		final Dialog dialog = new Dialog(context, themeId);
		if(layoutId != -1)
			dialog.setContentView(layoutId);
		else if(view != null)
			dialog.setContentView(view);
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				ButtonBinding binding = items.get(i);
				// Each binding's view id must exist in the content, or button is null and
				// setOnClickListener throws.
				View button = dialog.findViewById(binding.getViewId());
				button.setOnClickListener(binding.getListener());
			}
		}
		// An animatedViewId of 0 disables the animation even when an animation is given.
		if(animation != null && animatedViewId != 0){
			dialog.findViewById(animatedViewId).startAnimation(animation);
		}
		// Called after the listeners and animation are set up, so the callback sees a fully wired
		// dialog.
		if(callback != null)
			callback.onDialogCreated(dialog);
		return dialog;
	}
}
