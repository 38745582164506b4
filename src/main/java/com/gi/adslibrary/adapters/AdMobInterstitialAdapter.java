package com.gi.adslibrary.adapters;

import android.app.Activity;
import android.view.ViewGroup;

import com.gi.adslibrary.config.AdConfig;
import com.gi.adslibrary.exception.AdException;

/**
 * Plain AdMob banners and interstitials; the SDK is driven through AdMobAdapter.
 */
public class AdMobInterstitialAdapter {

	/**
	 * Lazily created singleton. Every call goes to AdMobAdapter's own singleton, so this class
	 * keeps no ad state.
	 */
	private static AdMobInterstitialAdapter instance;
	public static AdMobInterstitialAdapter getInstance() {
		if(instance == null) instance = new AdMobInterstitialAdapter();
		return instance;
	}

	/**
	 * Banners use this name. Interstitials have their own, "admobinterstitial".
	 */
	public String getAdapterName() {
		return "admob";
	}

	public String getInterstitialName() {
		return "admobinterstitial";
	}

	public void loadBanner(AdConfig config, Activity activity, ViewGroup container) throws AdException {
		AdMobAdapter.getInstance().loadBanner(config, activity, container);
	}

	public void loadBannerAd() throws AdException {
		AdMobAdapter.getInstance().loadBannerAd();
	}

	/** Loads the interstitial, which is shown as soon as it arrives. */
	public void showInterstitial() throws AdException {
		AdMobAdapter.getInstance().loadInterstitial();
	}
}
