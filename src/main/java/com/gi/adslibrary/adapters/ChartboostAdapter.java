/*
 * Starts the Chartboost SDK with the config's app ID and the app_signature entry of its extra
 * data. It also offers a BannerLoadTask that does the same once the config is applied. No view is
 * ever added to the container.
 */
package com.gi.adslibrary.adapters;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.gi.adslibrary.config.AdConfig;
import com.gi.adslibrary.exception.AdException;
import com.gi.adslibrary.loader.BannerLoadTask;

public class ChartboostAdapter {
	
	private static final String TAG = 
			ChartboostAdapter.class.getSimpleName();
	
	private static ChartboostAdapter instance;
	public static ChartboostAdapter getInstance() {
		if(instance == null) instance = new ChartboostAdapter();
		return instance;
	}
	
	private com.chartboost.sdk.f chartboostApi;
	
	public String getAdapterName() {
		return "chartboost";
	}
	
	public void loadBanner(
			AdConfig config, 
			Activity activity, 
			ViewGroup container) 
					throws AdException {
		
		if(config == null || activity == null) {
			Log.e(TAG,"AdLoop banner error");
			throw new AdException();
		}

		String appId = config.getAppId();
		String appSig = null;
		
		try { 
			// A null extra-data map is caught and treated like a missing signature.
			appSig = config.getExtraData().get("app_signature"); 
		} catch(Exception e) { }
		
		// Without both values the method returns quietly rather than throwing.
		if(appId != null && appSig != null) {
			chartboostApi = com.chartboost.sdk.f.a(activity);
			chartboostApi.a(appId);
			chartboostApi.b(appSig);
		}
	}
	
	public BannerLoadTask createEvent(
			Activity activity, 
			AdConfig config, 
			ViewGroup container, 
			long retryTime) {
		// The task's own activity and container are passed on; an AdException is only printed.
		return new BannerLoadTask(activity, config, container, retryTime) {
			@Override
			public void onConfigApplied(AdConfig config) {
				try {
					loadBanner(config, activity, container);
				} catch (AdException e) {
					e.printStackTrace();
				}
			}
		};
	}
}
