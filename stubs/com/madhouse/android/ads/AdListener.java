// Stand-in for the SmartMad (Madhouse) SDK: ad view callbacks.
package com.madhouse.android.ads;

public interface AdListener {
	void onAdEvent(AdView adView, int event);

	void onAdFullScreenStatus(boolean isFullScreen);
}
