/*
 * Bridges Leadbolt ads into AdMob mediation as both a banner and an interstitial custom event,
 * each kept in its own AdController field. A request parses the server parameter string and needs
 * a sectionid. It destroys the matching controller if that controller reports a loaded ad, creates
 * and loads a new one only when the field is then empty, and reports success to AdMob right away.
 * The inner listener classes report again from Leadbolt's callbacks; the banner listener also
 * registers this event with AdMobAdapter for cleanup, and its failure path drops the controller so
 * the next request rebuilds it.
 */
package com.gi.adslibrary.mediation;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.gi.adslibrary.adapters.AdMobAdapter;
import com.gi.adslibrary.adapters.LeadBoltAdapter;
import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.pad.android.iappad.AdController;
import com.pad.android.listener.AdListener;

import java.util.Map;

public class LeadboltMediationEvent extends BasicMediationEvent implements CustomEventBanner, CustomEventInterstitial {
	private final static String TAG = LeadboltMediationEvent.class.getSimpleName();
	private static final String DOCKING_MARGIN = "dockingmargin";
	private static final String SECTION_ID = "sectionid";
	
	/**
	 * Null means the next banner request builds a new controller; a controller that exists but
	 * does not report a loaded ad is kept and not loaded again.
	 */
	protected AdController leadBoltController = null;
	/**
	 * Reused across interstitial requests under the same rules as the banner controller, and
	 * loaded again by showInterstitial.
	 */
	protected AdController leadBoltControllerInterstitial = null;
	
	@Override
	public void requestBannerAd(
			CustomEventBannerListener listener, Activity activity,
			String label, String serverParameter, AdSize groupSize,
			MediationAdRequest mediationAdRequest) {
		Log.d(AdMobAdapter.TAG, "LEADBOLT -> Se pide banner");
		Map<String, String> parameters = checkParameters(serverParameter);

		if (parameters != null && parameters.containsKey(SECTION_ID)) {
			// Destroy every leadbolt instance if loaded
			if (leadBoltController != null && leadBoltController.getAdLoaded()) {
				Log.d(AdMobAdapter.TAG, "Leadbolt -> Se destruye y se crea banner de nuevo");
				leadBoltController.destroyAd();
				leadBoltController = null;
			}
			
			// Now load the ad
			if (leadBoltController == null) {
				leadBoltController = new AdController(activity, parameters.get(SECTION_ID), new LeadBoltListener(activity, listener));
				
				// dockingmargin is optional; a value that fails to parse is ignored and no extra
				// margin is set.
				if (parameters.containsKey(DOCKING_MARGIN)) {
					try {
						int dockingMargin = Integer.parseInt(parameters.get(DOCKING_MARGIN));
						leadBoltController.setAdditionalDockingMargin(dockingMargin);
					} catch (Exception ex) {
						
					}
				}

				Log.d(AdMobAdapter.TAG, "Leadbolt -> Se crea banner");
				leadBoltController.loadAd();
			}
			
	        // Always return a not-null view
	        View view = new View(activity);
	        // Success is reported before Leadbolt answers, with an empty placeholder View, so
	        // AdMob gets a view even while the controller is still loading or was kept unloaded.
	        listener.onReceivedAd(view);
		} else {
			listener.onFailedToReceiveAd();
		}
	}

	@Override
	public void requestInterstitialAd(
			CustomEventInterstitialListener listener, Activity activity,
			String label, String serverParameter, MediationAdRequest mediationAdRequest) {
		Log.d(AdMobAdapter.TAG, "LEADBOLT -> Se pide interstitial");
		Map<String, String> parameters = checkParameters(serverParameter);

		if (parameters != null && parameters.containsKey(SECTION_ID)) {
			// Destroy every leadbolt instance if loaded
			if (leadBoltControllerInterstitial != null && leadBoltControllerInterstitial.getAdLoaded()) {
				Log.d(AdMobAdapter.TAG, "Leadbolt -> Se destruye y se crea interstitial de nuevo");
				leadBoltControllerInterstitial.destroyAd();
				leadBoltControllerInterstitial = null;
			}
			
			if (leadBoltControllerInterstitial == null) {
				leadBoltControllerInterstitial = new AdController(activity, parameters.get(SECTION_ID), new LeadBoltInterstitialListener(listener));
				Log.d(AdMobAdapter.TAG, "Leadbolt -> Se crea interstitial");
				leadBoltControllerInterstitial.loadAd();
			}
			
			// As with banners, success is reported at once; the interstitial listener may report
			// it again when the load finishes.
			listener.onReceivedAd();
		} else {
			listener.onFailedToReceiveAd();
		}
	}

	@Override
	public void showInterstitial() {
		// Showing loads the existing controller again; without an earlier request the call does
		// nothing.
		if (leadBoltControllerInterstitial != null) {
			Log.d(AdMobAdapter.TAG, "Leadbolt -> Se crea interstitial");
			leadBoltControllerInterstitial.loadAd();
		}
	}

	@Override
	/**
	 * Only clean banners
	 */
	public boolean cleanAds() {
		// Only the banner controller is touched, and only if it reports a loaded ad; the field
		// itself is not cleared. Returns whether anything was destroyed.
		boolean cleaned = false;
		
		// Destroy every leadbolt instance if loaded
		if (leadBoltController != null && leadBoltController.getAdLoaded()) {
			Log.d(AdMobAdapter.TAG, "Leadbolt -> Se destruye banner");
			leadBoltController.destroyAd();
			cleaned = true;
		}
		
		return cleaned;
	}

	@Override
	public String getPublisher() {
		return LeadBoltAdapter.getInstance().getAdapterName();
	}

	/**
	 * Receives Leadbolt's banner callbacks; it keeps the Activity to build placeholder views, and
	 * only the completed, loaded and failed callbacks act.
	 */
	public class LeadBoltListener implements AdListener {
		private Activity activity;
		private CustomEventBannerListener listener;
		
		public LeadBoltListener(Activity activity, CustomEventBannerListener listener) {
			this.activity = activity;
			this.listener = listener;
		}
		
		@Override
		public void onAdAlreadyCompleted() {	
		}

		@Override
		public void onAdClicked() {	
		}

		@Override
		public void onAdClosed() {
		}

		@Override
		public void onAdCompleted() {
			Log.d(AdMobAdapter.TAG, "LEADBOLT -> Listener Banner - Se llama onAdCompleted");
			// Always return a not-null view
	        View view = new View(activity);
	        listener.onReceivedAd(view);
	        
	        // Both onAdCompleted and onAdLoaded report a placeholder view and register this event
	        // with AdMobAdapter for cleanup.
	        AdMobAdapter.getInstance().addEventForCleanup(LeadboltMediationEvent.this);
		}

		@Override
		public void onAdFailed() {
			Log.d(AdMobAdapter.TAG, "LEADBOLT -> Listener Banner - Se llama onAdFailed");
			listener.onFailedToReceiveAd();
			
			// On failure the controller is destroyed and dropped, so the next request creates and
			// loads a new one.
			if (leadBoltController != null) {
				leadBoltController.destroyAd();
				leadBoltController = null;
			}
		}

		@Override
		public void onAdHidden() {		
		}

		@Override
		public void onAdLoaded() {
			Log.d(AdMobAdapter.TAG, "LEADBOLT -> Listener Banner - Se llama onAdLoaded");
			// Always return a not-null view
	        View view = new View(activity);
	        listener.onReceivedAd(view);
	        
	        AdMobAdapter.getInstance().addEventForCleanup(LeadboltMediationEvent.this);
		}

		@Override
		public void onAdProgress() {
		}

		@Override
		public void onAdPaused() {
		}

		@Override
		public void onAdResumed() {
		}		
	}
	
	/**
	 * Receives Leadbolt's interstitial callbacks for one AdMob listener; completed and loaded
	 * report success, while failed reports failure and destroys the controller.
	 */
	public class LeadBoltInterstitialListener implements AdListener {

		private CustomEventInterstitialListener listener;
		
		public LeadBoltInterstitialListener(CustomEventInterstitialListener listener) {
			this.listener = listener;
		}
		
		@Override
		public void onAdAlreadyCompleted() {	
		}

		@Override
		public void onAdClicked() {	
		}

		@Override
		public void onAdClosed() {
		}

		@Override
		public void onAdCompleted() {
			Log.d(AdMobAdapter.TAG, "LEADBOLT -> Listener Interstitial - Se llama onAdCompleted");
			listener.onReceivedAd();
		}

		@Override
		public void onAdFailed() {
			Log.d(AdMobAdapter.TAG, "LEADBOLT -> Listener Interstitial - Se llama onAdFailed");
			listener.onFailedToReceiveAd();
			
			if (leadBoltControllerInterstitial != null)
				leadBoltControllerInterstitial.destroyAd();
		}

		@Override
		public void onAdHidden() {		
		}

		@Override
		public void onAdLoaded() {
			Log.d(AdMobAdapter.TAG, "LEADBOLT -> Listener Interstitial - Se llama onAdLoaded");
	        listener.onReceivedAd();
		}

		@Override
		public void onAdProgress() {
		}

		@Override
		public void onAdPaused() {
		}

		@Override
		public void onAdResumed() {
		}		
	}
}
