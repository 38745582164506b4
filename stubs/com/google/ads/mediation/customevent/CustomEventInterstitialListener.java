// Stand-in for the legacy AdMob SDK: how an interstitial custom event reports back.
package com.google.ads.mediation.customevent;

public interface CustomEventInterstitialListener {
	void onReceivedAd();

	void onFailedToReceiveAd();
}
