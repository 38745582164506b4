// Stand-in for the legacy AdMob SDK (com.google.ads, 6.x): a full-screen ad. No network is
// contacted; loadAd answers like AdView, and show() presents a loaded ad to the listener.
package com.google.ads;

import android.app.Activity;

public class InterstitialAd implements Ad {
	private AdListener listener;

	public InterstitialAd(Activity activity, String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		AdView.answer(this, listener);
	}

	/**
	 * Unlike the SDK, shows nothing and never calls onDismissScreen.
	 */
	public void show() {
		if (listener != null) listener.onPresentScreen(this);
	}
}
