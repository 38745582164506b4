/*
 * Builds a Madhouse AdView from settings in the config's extra data, wraps it in a full-width
 * LinearLayout and adds that to the container. The listener reports invalid-ad events to
 * AdManager2, passing the retry time read at load. SmartMadEvent and createEvent run loadBanner
 * from a BannerLoadTask once its config is applied, catching any exception.
 */
package com.gi.adslibrary.adapters;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.gi.adslibrary.AdManager2;
import com.gi.adslibrary.config.AdConfig;
import com.gi.adslibrary.exception.AdException;
import com.gi.adslibrary.loader.BannerLoadTask;
import com.madhouse.android.ads.AdListener;
import com.madhouse.android.ads.AdManager;

import java.util.HashMap;

public class SmartMadAdapter {

	private static final String TAG =
			SmartMadAdapter.class.getSimpleName();
	
	private static SmartMadAdapter instance;
	public static SmartMadAdapter getInstance() {
		if(instance == null) instance = new SmartMadAdapter();
		return instance;
	}
	
	public String getAdapterName() {
		return "smartmad";
	}
	
	public void loadBanner(
			AdConfig config, 
			Activity activity, 
			ViewGroup container) 
					throws AdException {
		
		if(config == null || activity == null || container == null) {
			Log.e(TAG, "SmartMad Banner error");
			throw new AdException();
		}
		
		// extraData must not be null, since a null map throws NullPointerException outside any
		// catch.
		HashMap<String, String> extraData = config.getExtraData();
		
		String adPosition = extraData.get("adPosition");
		// A missing or non-numeric adInterval, adMeasure or adBannerAnimation throws
		// NumberFormatException, which loadBanner does not catch; SmartMadEvent catches it.
		Integer adInterval = Integer.parseInt(extraData.get("adInterval"));
		Integer adMeasure = Integer.parseInt(extraData.get("adMeasure"));
		Integer adBannerAnimation = Integer.parseInt(extraData.get("adBannerAnimation"));
		// A missing testMode parses as false rather than failing.
		Boolean testMode = Boolean.parseBoolean(extraData.get("testMode"));
		
		long retryTime = 0l;
		try {
			// A missing or malformed retry_time leaves 0.
			retryTime = Long.valueOf(extraData.get("retry_time"));
		} catch(Exception e) {}

		// A missing adPosition ends the call quietly, with nothing added to the container.
		if(adPosition == null || adInterval == null || adMeasure == null || 
				adBannerAnimation == null || testMode == null) return;
		
		LinearLayout layout = new LinearLayout(activity);
		// The same params size the wrapper and place it in the container: full width, with the
		// height wrapping the ad.
		LinearLayout.LayoutParams layoutParams = 
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		layout.setLayoutParams(layoutParams);
		layout.setPadding(0,0,0,0);

		AdManager.setApplicationId(activity, config.getAppId());
		com.madhouse.android.ads.AdView adView = 
				new com.madhouse.android.ads.AdView(
						activity, 
						null,
						0, 
						adPosition, 
						adInterval, 
						adMeasure,
						adBannerAnimation, 
						testMode);
		
		// The listener keeps this load's config and retry time for later failure reports.
		adView.setListener(new SmartMadListener(config, retryTime));
		
		layout.addView(adView);
		container.addView(layout,layoutParams);
	}
	
	public class SmartMadListener implements AdListener {

		private AdConfig config;
		private long retryTime;
		
		public SmartMadListener(AdConfig config, long retryTime) {
			this.config = config;
			this.retryTime = retryTime;
		}
		
		@Override
		public void onAdEvent(com.madhouse.android.ads.AdView adView, int event) {
			
			Log.i(TAG, "SmartMad showing ad");
			// Event codes 2 and 3 mean no valid ad was served
			if(event == 2 || event == 3) {
				Log.i(TAG, "SmartMad invalid ad");
				AdManager2.getInstance().showForAWhile(config, retryTime);
			}
		}

		@Override
		public void onAdFullScreenStatus(boolean isFullScreen) {}
	}
	
	public BannerLoadTask createEvent(
			Activity activity, 
			AdConfig config, 
			ViewGroup container, 
			long retryTime) {

		return new SmartMadEvent(
				activity, 
				config, 
				container, 
				retryTime);
	}
	
	public class SmartMadEvent extends BannerLoadTask {

		public SmartMadEvent(
				Activity activity, 
				AdConfig config, 
				ViewGroup container, 
				long retryTime) {

			super(activity, config, container, retryTime);
		}

		/**
		 * This task catches every Exception, not just AdException, so parse failures from
		 * loadBanner are only printed.
		 */
		@Override
		public void onConfigApplied(AdConfig config) {
			try {
				SmartMadAdapter.getInstance().loadBanner(
						config, 
						activity, 
						container);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
