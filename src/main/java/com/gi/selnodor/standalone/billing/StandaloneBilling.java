/*
 * Lazily created singleton observer that the book and purchase screens register with
 * PurchaseObserverRegistry. On a purchase it records the purchased item id in preferences and,
 * when its activity is the book, unlocks content on the UI thread.
 */
package com.gi.selnodor.standalone.billing;

import com.gi.androidmarket.billing.market.BillingService;
import com.gi.androidmarket.billing.market.PurchaseObserverRegistry;
import com.gi.androidmarket.billing.market.background.BackgroundPurchaseObserver;
import com.gi.selnodor.standalone.SelnoDorStandaloneInAppBilling;

public class StandaloneBilling extends BackgroundPurchaseObserver {
    protected static StandaloneBilling instance;
    
	public static StandaloneBilling getInstance() {
		if (instance == null) {
			instance = new StandaloneBilling();
		}
		return instance;
	}

	@Override
	protected boolean onPurchased() {
		PtStandaloneBillingAgreeActivity.markInAppPurchased(context, PurchaseObserverRegistry.getPurchasedItemId());
		
		// unlockContent changes the view hierarchy, so it is posted with runOnUiThread rather than
		// called directly here.
		if ((activity != null) && (activity instanceof SelnoDorStandaloneInAppBilling)) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					((SelnoDorStandaloneInAppBilling)activity).unlockContent();
				}
			});
		}
		return true;
	}

	@Override
	protected boolean isRestartEnabled() {
		return true;
	}

	@Override
	protected BillingService getBillingService() {
		// A new billing service object is returned on every call; none is cached.
		return new PtStandaloneBillingService();
	}
}
