/*
 * Builds an AdWhirl layout for the Amobee adapter and adds it to a container, reading a space ID
 * and an optional retry time from the config's extra data. Before creating the layout, loadBanner
 * sets AdWhirl's static expiry and targeting values, which are shared by every layout in the
 * process. AmobeeEvent and createEvent wrap loadBanner in a BannerLoadTask that calls it once the
 * loader has applied the config.
 */
package com.gi.adslibrary.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.adwhirl.AdWhirlLayout;
import com.adwhirl.AdWhirlManager;
import com.adwhirl.AdWhirlTargeting;
import com.gi.adslibrary.config.AdConfig;
import com.gi.adslibrary.exception.AdException;
import com.gi.adslibrary.loader.BannerLoadTask;

public class AmobeeAdapter {
	
	private static final String TAG =
			AmobeeAdapter.class.getSimpleName();
	
	private static AmobeeAdapter instance;
	public static AmobeeAdapter getInstance() {
		if(instance == null) instance = new AmobeeAdapter();
		return instance;
	}
	
	public String getAdapterName() {
		return "amobee";
	}
	
	public void loadBanner(
			AdConfig config, 
			Activity activity, 
			ViewGroup container) 
					throws AdException {
		
		if(config == null || activity == null || container == null)
			throw new AdException();
		
		// Extra data without an integer "space_id" fails the load.
		int spaceId;
		try {
			// A null map, a missing key and a non-numeric value all land in the catch.
			spaceId = Integer.valueOf(config.getExtraData().get("space_id"));
		} catch(Exception e) {
			throw new AdException();
		}
		
		long retryTime = 0l;
		try {
			// A missing or malformed retry_time leaves 0 without failing the load.
			retryTime = Long.valueOf(config.getExtraData().get("retry_time"));
		} catch(Exception e) {}

		// 300 * 1000 is five minutes in milliseconds.
		AdWhirlManager.setConfigExpireTimeout(300 * 1000);
		AdWhirlTargeting.setAge(23);
		AdWhirlTargeting.setGender(AdWhirlTargeting.Gender.MALE);
		AdWhirlTargeting.setKeywords("online games gaming");
		AdWhirlTargeting.setPostalCode("94123");
		AdWhirlTargeting.setTestMode(false);

		AdWhirlTargeting.setKeywords("online games gaming");
		float density = activity.getResources().getDisplayMetrics().density;
		AdWhirlLayout adWhirlLayout = new AdWhirlLayout(activity, config.getAppId());
		adWhirlLayout.setAdWhirlInterface(
				new AdWhirlListener(
						activity, 
						adWhirlLayout, 
						spaceId, 
						config, 
						retryTime));
		// The caps are pixels scaled by density: at density 2.0 the layout is at most 640 by 104
		// pixels.
		adWhirlLayout.setMaxWidth((int) (320 * density));
		adWhirlLayout.setMaxHeight((int) (52 * density));
		
		container.addView(adWhirlLayout);
	}
	
	public class AdWhirlListener implements AdWhirlLayout.AdWhirlInterface {

		private Context context;
		private int spaceId;
		
		private AdWhirlLayout layout;
		private AdConfig config;
		private long retryTime;
		
		public AdWhirlListener(
				Context context, 
				AdWhirlLayout layout,
				int spaceId, 
				AdConfig config, 
				long retryTime) {
			
			this.context = context;
			this.layout = layout;
			this.spaceId = spaceId;
			this.config = config;
			this.retryTime = retryTime;
		}
		
		@Override
		public void adWhirlGeneric() {}
	}
	
	/**
	 * Runs loadBanner through the singleton once the config is applied; an AdException is only
	 * printed, so the container stays empty.
	 */
	public class AmobeeEvent extends BannerLoadTask {

		public AmobeeEvent(
				Activity activity, 
				AdConfig config, 
				ViewGroup container,
				long retryTime) {
			
			super(activity, config, container, retryTime);
		}

		@Override
		public void onConfigApplied(AdConfig config) {
			try {
				AmobeeAdapter.getInstance().loadBanner(
						config, 
						activity, 
						container);
			} catch (AdException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The retry time passed here goes to the loader task, while loadBanner reads its own from the
	 * extra data.
	 */
	public BannerLoadTask createEvent(
			Activity activity, 
			AdConfig config, 
			ViewGroup container, 
			long retryTime) {
		
		return new AmobeeEvent(
				activity, 
				config, 
				container, 
				retryTime);
	}
}
