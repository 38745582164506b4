// Stand-in for the LeadBolt SDK (com.pad.android): loads the ad of one section id. No network is
// contacted; loadAd answers its listener on the main thread, loaded unless a test turned `fill` off.
package com.pad.android.iappad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.pad.android.listener.AdListener;

public class AdController {
	/** Whether requests are answered with an ad (true) or a failure. */
	public static boolean fill = true;

	private final AdListener listener;
	private boolean loaded;
	private int dockingMargin;

	public AdController(Activity activity, String sectionId, AdListener listener) {
		this.listener = listener;
	}

	public void setAdditionalDockingMargin(int margin) {
		dockingMargin = margin;
	}

	public void loadAd() {
		final boolean ok = fill;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				loaded = ok;
				if (ok) listener.onAdLoaded();
				else listener.onAdFailed();
			}
		});
	}

	public boolean getAdLoaded() {
		return loaded;
	}

	public void destroyAd() {
		loaded = false;
	}
}
