/*
 * Loads AdMob banner and interstitial ads through one shared adapter instance. loadBanner stores
 * the config and activity. It then calls createBanner, which picks a size and an ad unit ID from
 * the config's extra data and adds an AdView to the container. loadBannerAd must follow to
 * actually request the banner. loadInterstitial reuses the stored config and activity, so
 * loadBanner must have run first. One listener serves both ad kinds, and each received ad triggers
 * a pass over the mediation events queued for cleanup.
 */
package com.gi.adslibrary.adapters;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.gi.adslibrary.config.AdConfig;
import com.gi.adslibrary.exception.AdException;
import com.gi.adslibrary.mediation.BasicMediationEvent;
import com.gi.androidutilities.utils.device.DeviceUtils;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdMobAdapter {

	public static final String TAG = 
			AdMobAdapter.class.getSimpleName();	
	
	/**
	 * Set by createBanner; loadBannerAd fails with AdException until it is.
	 */
	private AdView adView;
	/**
	 * Replaced on each loadInterstitial call; the listener compares received ads against this
	 * field to tell interstitials from banners.
	 */
	private InterstitialAd interstitialAd;
	
	/**
	 * Config and activity are stored only by loadBanner and read by loadInterstitial.
	 */
	private AdConfig config;
	private Activity activity;
	
	private AdListener adListener;
	
	/**
	 * Created lazily by addEventForCleanup and pruned by cleanupEvents each time an ad is
	 * received.
	 */
	private List<BasicMediationEvent> mediationEvents;
	
	private static AdMobAdapter instance;
	public static AdMobAdapter getInstance() {
		if(instance == null) instance = new AdMobAdapter();
		return instance;
	}
	private AdMobAdapter() {}
	
	public String getAdapterName() {
		return "admobmediation";
	}
	
	public void loadBanner(
			AdConfig config, 
			Activity activity, 
			ViewGroup container) 
			throws AdException {
		
		// The container is checked here because createBanner adds the view to it without checking.
		if(config == null || activity == null || container == null) 
			throw new AdException();
		
		this.config = config;
		this.activity = activity;

		createBanner(activity, container, config);
	}
	
	public void loadBannerAd() 
			throws AdException {
		
		try {
			if(adView == null) throw new AdException();
			AdRequest request = new AdRequest();
			// Every banner request marks the emulator as a test device; real devices get normal
			// requests.
			request.addTestDevice(AdRequest.TEST_EMULATOR);

			adView.loadAd(request);
		} catch(Exception e) {
			e.printStackTrace();
			throw new AdException();
		}
	}
	
	public void loadInterstitial() 
			throws AdException {
		
		if(activity == null || config == null) throw new AdException();
		
		// A config whose extra data has no "interstitial" entry yields null here and fails the
		// call.
		String adUnitId = pickAdUnitId(activity, config, null);
		if(adUnitId == null) throw new AdException();
		
		interstitialAd = new InterstitialAd(activity, adUnitId);
		interstitialAd.setAdListener(getAdListener());
		// The ad is shown from the listener's onReceiveAd once it arrives, not here.
		interstitialAd.loadAd(new AdRequest());
	}
	
	private AdSize pickAdSize(Activity activity) {
		AdSize size = AdSize.BANNER;
		// Large screens get a leaderboard; everything else gets the standard banner.
		if(DeviceUtils.isLargeScreen(activity)) {
			size = AdSize.IAB_LEADERBOARD;
		}
		Log.d(TAG, "AdSize: " + size);
		
		return size;
	}
	
	// A null size selects the interstitial ad unit
	private String pickAdUnitId(Activity activity, AdConfig config, AdSize size) {
		String adUnitId = null;
		if(config != null) {
			Map<String, String> extra = config.getExtraData();
			// Non-leaderboard banners are chosen by display width: a 480dp-wide display reads the
			// "fullBanner" entry, while a 320dp one reads "banner". A missing config, extra-data
			// map or entry leaves the ID null.
			if(extra != null) {
				if(size == null)
					adUnitId = extra.get("interstitial");
				else if(size == AdSize.IAB_LEADERBOARD)
					adUnitId = extra.get("leaderboard");
				else if(DeviceUtils.getDisplayWidthDp(activity) >= 468)
					adUnitId = extra.get("fullBanner");
				else
					adUnitId = extra.get("banner");
			}
		}
		Log.d(TAG, "AdUnit: " + adUnitId);
		
		return adUnitId;
	}
	
	public void createBanner(
			Activity activity, 
			ViewGroup container, 
			AdConfig config) 
			throws AdException {
		
		if(activity == null || config == null)
			throw new AdException();
		
		// The size must be chosen first because it decides which extra-data entry supplies the ad
		// unit ID.
		AdSize adSize = pickAdSize(activity);
		
		String adUnitId = pickAdUnitId(activity, config, adSize);
		if(adUnitId == null || adSize == null) throw new AdException();
		
		// The AdView is built and attached but not requested; loadBannerAd issues the request.
		this.adView = new AdView(activity, adSize, adUnitId);
		this.adView.setAdListener(getAdListener());
		
		container.addView(adView);
	}
	
	public void addEventForCleanup(BasicMediationEvent event) {
		// The list is created even when the event is null; null events are then ignored.
		if(mediationEvents == null) mediationEvents = new ArrayList<BasicMediationEvent>();
		if(event != null) {
			Log.d(TAG,"Anotado evento para la limpieza");
			mediationEvents.add(event);
		}
	}
	
	// Events are first marked as ready and only cleaned on a later pass;
	// those not cleaned yet are kept for the next pass
	private void cleanupEvents() {
		// Survivors are gathered into a new list and swapped in afterwards, so the loop never
		// removes from the list it is iterating.
		if(mediationEvents != null && mediationEvents.size() > 0) {
			List<BasicMediationEvent> remaining = new ArrayList<BasicMediationEvent>();
			for(BasicMediationEvent event : mediationEvents) {
				if(event == null) continue;
				// An event added before the first received ad is only marked on that ad and is
				// cleaned on the next one. If cleanAds returns false, it stays for later passes.
				if(!event.isReadyToClean()) {
					event.setReadyToClean(true);
					remaining.add(event);
					continue;
				}
				boolean cleaned = event.cleanAds();
				if(!cleaned) remaining.add(event);
			}
			mediationEvents.clear();
			mediationEvents.addAll(remaining);
		}
	}
	
	public AdListener getAdListener() {
		// Built once and reused, so the banner and the interstitial share the same listener
		// instance.
		if(adListener == null) {
			adListener = new AdListener() {
				@Override
				public void onReceiveAd(Ad ad) {
					// Cleanup runs on every received ad, whether banner or interstitial.
					cleanupEvents();
					// Identity check against the latest interstitial: an earlier interstitial that
					// a newer loadInterstitial call replaced is treated as a banner.
					if (ad == interstitialAd) {
						Log.d(TAG, "ADMOB MEDIATION -> Se llama al onReceiveAd con Interstitial");
						interstitialAd.show();
					} else {
						Log.d(TAG, "ADMOB MEDIATION -> Se llama al onReceiveAd con Banner");
					}
				}

				@Override
				public void onPresentScreen(Ad ad) {
					if (ad == interstitialAd) {
						Log.d(TAG, "ADMOB MEDIATION -> Se llama al onPresentScreen con Interstitial");
					} else {
						Log.d(TAG, "ADMOB MEDIATION -> Se llama al onPresentScreen con Banner");
					}
				}

				@Override
				public void onLeaveApplication(Ad ad) {
					if (ad == interstitialAd) {
						Log.d(TAG, "ADMOB MEDIATION -> Se llama al onLeaveApplication con Interstitial");
					} else {
						Log.d(TAG, "ADMOB MEDIATION -> Se llama al onLeaveApplication con Banner");
					}
				}

				@Override
				public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
					// Failures are only logged; no retry or fallback happens here.
					if (ad == interstitialAd) {
						Log.d(TAG, "ADMOB MEDIATION -> Se llama al onFailedToReceiveAd con Interstitial");
					} else {
						Log.d(TAG, "ADMOB MEDIATION -> Se llama al onFailedToReceiveAd con Banner");
					}
				}

				@Override
				public void onDismissScreen(Ad ad) {
					if (ad == interstitialAd) {
						Log.d(TAG, "ADMOB MEDIATION -> Se llama al onDismissScreen con Interstitial");
					} else {
						Log.d(TAG, "ADMOB MEDIATION -> Se llama al onDismissScreen con Banner");
					}
				}
			};
		}
		return adListener;
	}
}
