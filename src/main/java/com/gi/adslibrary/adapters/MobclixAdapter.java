/*
 * Adds a Mobclix banner view to a container and shows Mobclix full-screen ads from one shared
 * instance. loadBanner stores the activity that showInterstitial later builds its full-screen view
 * from. So loadBanner must succeed first, or showInterstitial throws AdException.
 */
package com.gi.adslibrary.adapters;

import android.app.Activity;
import android.view.ViewGroup;

import com.gi.adslibrary.config.AdConfig;
import com.gi.adslibrary.exception.AdException;
import com.mobclix.android.sdk.MobclixFullScreenAdView;
import com.mobclix.android.sdk.MobclixMMABannerXLAdView;

/**
 * Singleton that adds a Mobclix banner to the container and shows Mobclix full-screen ads for the
 * activity of the last loadBanner.
 */
public class MobclixAdapter {

	private static MobclixAdapter instance;
	/**
	 * Created on the first call; every later call returns that same object.
	 */
	public static MobclixAdapter getInstance() {
		if(instance == null) instance = new MobclixAdapter();
		return instance;
	}

	/**
	 * Stays null until a loadBanner call passes its checks, and is replaced by each such call.
	 */
	private Activity activity;

	public String getAdapterName() {
		return "mobclix";
	}

	public String getInterstitialName() {
		return "mobclixinterstitial";
	}

	public void loadBanner(AdConfig config, Activity activity, ViewGroup container) throws AdException {
		if(config == null || activity == null) throw new AdException();
		this.activity = activity;
		// A null container is accepted and only skips the banner view; the activity is still
		// stored for interstitials.
		if(container != null) container.addView(new MobclixMMABannerXLAdView(activity));
	}

	public void showInterstitial() throws AdException {
		if(activity == null) throw new AdException();
		new MobclixFullScreenAdView(activity).requestAndDisplayAd();
	}
}
