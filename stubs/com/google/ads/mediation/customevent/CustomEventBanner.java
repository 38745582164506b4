// Stand-in for the legacy AdMob SDK: a mediation custom event that supplies banners. The SDK
// creates it by class name and calls requestBannerAd.
package com.google.ads.mediation.customevent;

import android.app.Activity;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;

public interface CustomEventBanner {
	void requestBannerAd(CustomEventBannerListener listener, Activity activity, String label,
			String serverParameter, AdSize size, MediationAdRequest request);
}
