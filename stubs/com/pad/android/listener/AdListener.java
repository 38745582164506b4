// Stand-in for the LeadBolt SDK (com.pad.android): ad controller callbacks.
package com.pad.android.listener;

public interface AdListener {
	void onAdAlreadyCompleted();

	void onAdClicked();

	void onAdClosed();

	void onAdCompleted();

	void onAdFailed();

	void onAdHidden();

	void onAdLoaded();

	void onAdProgress();

	void onAdPaused();

	void onAdResumed();
}
