// Stand-in for the Mobclix SDK: a full-screen ad. No network is contacted; requestAndDisplayAd
// shows an empty full-screen dialog (back closes it).
package com.mobclix.android.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

public class MobclixFullScreenAdView {
	private final Activity activity;

	public MobclixFullScreenAdView(Activity activity) {
		this.activity = activity;
	}

	public void requestAndDisplayAd() {
		Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		dialog.setContentView(new View(activity));
		dialog.show();
	}
}
