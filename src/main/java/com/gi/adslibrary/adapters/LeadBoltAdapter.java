/*
 * Loads a LeadBolt ad through an AdController built with the config's app ID, and reports failures
 * to AdManager2 together with a retry time. The controller is kept in a field, so each loadBanner
 * call replaces the previous one. Only the success and failure callbacks do anything; the others
 * are empty.
 */
package com.gi.adslibrary.adapters;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.gi.adslibrary.AdManager2;
import com.gi.adslibrary.config.AdConfig;
import com.gi.adslibrary.exception.AdException;
import com.pad.android.iappad.AdController;
import com.pad.android.listener.AdListener;

import java.util.Map;

public class LeadBoltAdapter {
	
	private static final String TAG = 
			LeadBoltAdapter.class.getSimpleName();
	
	private static LeadBoltAdapter instance;
	public static LeadBoltAdapter getInstance() {
		if(instance == null) instance = new LeadBoltAdapter();
		return instance;
	}
	
	private AdController adController;
	
	public String getAdapterName() {
		return "leadbolt";
	}
	
	public void loadBanner(
			AdConfig config, 
			Activity activity, 
			ViewGroup container) 
					throws AdException {
		
		if(config == null || activity == null) throw new AdException();
		
		// Retry time stays 0 when there is no retry_time entry. With an entry, an unparsable value
		// falls back to 60000 ms, while "30000" gives 30000.
		int retryTime = 0;
		
		if(config.getExtraData() != null) {
			Map<String, String> extra = config.getExtraData();
			if(extra.containsKey("retry_time")) {
				retryTime = 60 * 1000;
				try {
					retryTime = Integer.parseInt(extra.get("retry_time"));
				} catch(Exception e) {}
			}
		}
		
		adController = 
				new AdController(
						activity, 
						config.getAppId(), 
						new LeadBoltListener(
								config, 
								retryTime));
		adController.loadAd();
	}
	
	public class LeadBoltListener implements AdListener {

		private AdConfig config;
		private int retryTime;
		
		public LeadBoltListener(AdConfig config, int retryTime) {
			this.config = config;
			this.retryTime = retryTime;
		}
		
		@Override
		public void onAdAlreadyCompleted() {}

		@Override
		public void onAdClicked() {}

		@Override
		public void onAdClosed() {}

		@Override
		public void onAdCompleted() {
			Log.i(TAG, "LeadBolt Banner Success");
		}

		@Override
		public void onAdFailed() {
			Log.i(TAG, "LeadBolt Banner Failure");
			// The config and retry time captured at load are handed to AdManager2.showForAWhile.
			AdManager2.getInstance().showForAWhile(config, retryTime);
		}

		@Override
		public void onAdHidden() {}

		@Override
		public void onAdLoaded() {}

		@Override
		public void onAdProgress() {}

		@Override
		public void onAdPaused() {}

		@Override
		public void onAdResumed() {}
	}
}
