/*
 * Toggles the TabWidget with id android.R.id.tabs in the Activity held by context on each Menu key
 * press. Hiding plays the secondaryId animation, while showing has none; subclasses must set
 * context first.
 */
package com.gi.androidutilities.gui;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TabWidget;

import com.gi.androidutilities.ResourceIds;

public abstract class MutilTabsMenu extends Activity {
	protected Context context;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			TabWidget tabs = (TabWidget) ((Activity) context).findViewById(android.R.id.tabs);
			if (tabs.getVisibility() == View.VISIBLE) {
				tabs.startAnimation(AnimationUtils.loadAnimation(this, ResourceIds.CommonIds.secondaryId));
				tabs.setVisibility(View.GONE);
			} else {
				tabs.setVisibility(View.VISIBLE);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
