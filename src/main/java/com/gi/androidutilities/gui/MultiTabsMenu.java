/*
 * Toggles the tab strip of the Activity held in context each time the Menu key is pressed. Hiding
 * starts the secondaryId animation and sets the strip GONE at once; showing starts the primaryId
 * animation and makes the strip VISIBLE only when that animation ends. findTabs looks the strip up
 * again on every press, so subclasses must set context to an Activity first.
 */
package com.gi.androidutilities.gui;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.gi.androidutilities.ResourceIds;

public abstract class MultiTabsMenu extends Activity {
	protected Context context;
	protected View tabView;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			findTabs();
			if (tabView.getVisibility() == View.VISIBLE) {
				Animation anim = AnimationUtils.loadAnimation(this, ResourceIds.CommonIds.secondaryId);
				anim.setDuration(500);
				tabView.startAnimation(anim);
				tabView.setVisibility(View.GONE);
			} else {
				Animation anim = AnimationUtils.loadAnimation(this, ResourceIds.CommonIds.primaryId);
				anim.setDuration(500);
				anim.setFillAfter(true);
				tabView.startAnimation(anim);
				anim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation arg0) {
					}

					@Override
					public void onAnimationRepeat(Animation arg0) {
					}

					@Override
					public void onAnimationEnd(Animation arg0) {
						tabView.setVisibility(View.VISIBLE);
					}
				});
			}
		}
		// The key event is always passed to the superclass, so the Menu key keeps its default
		// handling after the toggle.
		return super.onKeyDown(keyCode, event);
	}

	protected void findTabs() {
		tabView = ((Activity) context).findViewById(android.R.id.tabs);
	}
}
