/*
 * Serves AdMob mediation as a custom interstitial event. requestInterstitialAd reads publisherid
 * and app_signature from the server parameter string, configures the static chartboost object with
 * them and a delegate, and marks a request as in flight. The inner delegate clears that flag and
 * forwards failure or success to the AdMob listener. Because the object and the flag are static,
 * every instance of the event shares them.
 */
package com.gi.adslibrary.mediation;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.chartboost.sdk.f;
import com.chartboost.sdk.g;
import com.gi.adslibrary.adapters.AdMobAdapter;
import com.gi.adslibrary.adapters.ChartboostAdapter;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;

import java.util.Map;

public class ChartBoostMediationEvent extends BasicMediationEvent implements
		CustomEventInterstitial {
	
	private final static String TAG = ChartBoostMediationEvent.class.getSimpleName();
	private static final String PUBLISHER_ID = "publisherid";
	private static final String APP_SIGNATURE = "app_signature";
	
	private static f chartboost = null;
	/**
	 * Set after a fully configured request and cleared only by the delegate's two callbacks; until
	 * one of them fires, every later request fails at once.
	 */
	private static boolean interstitialRequested = false;
	
	@Override
	public void showInterstitial() {
		
		
	}

	@Override
	public void requestInterstitialAd(
			CustomEventInterstitialListener listener, Activity activity,
			String label, String serverParameter, MediationAdRequest mediationAdRequest) {
		Log.d(AdMobAdapter.TAG, "ADLOOP -> Se pide Banner");
		// While a request waits for the SDK's answer, a later request fails.
		if (!interstitialRequested) {
			cleanAds();
			Map<String, String> parameters = checkParameters(serverParameter);
			
			if (parameters != null) {
				String publisherId = parameters.get(PUBLISHER_ID);
				String signatureId = parameters.get(APP_SIGNATURE);
				
				// Both keys must be present; if either is missing, failure is reported without
				// touching the static object or the flag.
				if (publisherId != null && signatureId != null) {				
					chartboost = f.a(activity);
					chartboost.a(publisherId);
					chartboost.b(signatureId);	
					
					// Notify actions to the AdListener
					ChartBoostMediationDelegate delegate = new ChartBoostMediationDelegate(listener);
					chartboost.a(delegate);
					
					// Chartboost lifecycle
					chartboost.d();
					chartboost.e();

					// Success or failure is reported by the delegate once the SDK answers.
					interstitialRequested = true;
				} else {
					listener.onFailedToReceiveAd();
				}
			} else {
				listener.onFailedToReceiveAd();
			}
		} else {
			listener.onFailedToReceiveAd();
		}
			
	}

	@Override
	public boolean cleanAds() {
		return true;
	}

	@Override
	public String getPublisher() {
		return ChartboostAdapter.getInstance().getAdapterName();
	}

	
	/**
	 * Holds the AdMob listener of the request that created it; both overrides reset the shared
	 * request flag before notifying it.
	 */
	public class ChartBoostMediationDelegate extends g {
		private CustomEventInterstitialListener listener;
		
		public ChartBoostMediationDelegate(CustomEventInterstitialListener listener) {
			this.listener = listener;
		}
		
		@Override
		public void didFailToLoadInterstitial() {
			super.didFailToLoadInterstitial();
			Log.d(TAG, "CHARTBOOST --> FAIL");
			interstitialRequested = false;
			listener.onFailedToReceiveAd();
		}

		@Override
		public boolean shouldDisplayInterstitial(View view) {
			Log.d(TAG, "CHARTBOOST --> SUCCESS");
			// The flag is cleared before the listener is told, so a new request made from within
			// onReceivedAd is not rejected.
			interstitialRequested = false;
			listener.onReceivedAd();
			return super.shouldDisplayInterstitial(view);
		}
		
	}
}
