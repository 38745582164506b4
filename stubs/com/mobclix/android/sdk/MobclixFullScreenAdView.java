// Stand-in for the Mobclix SDK: a full-screen ad. No network is contacted; requestAndDisplayAd
// shows an empty full-screen dialog (back closes it) unless a test turned `fill` off.
package com.mobclix.android.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

public class MobclixFullScreenAdView {
	/** Whether requests are answered with an ad (true) or nothing. */
	public static boolean fill = true;

	private final Activity activity;

	public MobclixFullScreenAdView(Activity activity) {
		this.activity = activity;
	}

	public void requestAndDisplayAd() {
		if (!fill) return;
		Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		dialog.setContentView(new View(activity));
		dialog.show();
	}
}
