// Stand-in for the legacy AdMob SDK (com.google.ads, 6.x): a banner view. No network is contacted;
// loadAd answers its listener on the main thread: loaded.
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View implements Ad {
	private AdListener listener;

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Never reports onFailedToReceiveAd, unlike the SDK.
	 */
	public void loadAd(AdRequest request) {
		answer(this, listener);
	}

	static void answer(final Ad ad, final AdListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) listener.onReceiveAd(ad);
			}
		});
	}
}
