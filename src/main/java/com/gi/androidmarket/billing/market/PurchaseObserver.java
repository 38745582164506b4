package com.gi.androidmarket.billing.market;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.gi.androidmarket.billing.PurchaseItem;

/**
 * Receives the store's answers through PurchaseObserverRegistry, on the thread that reports them.
 */
public abstract class PurchaseObserver {
	protected Context context;
	/**
	 * With a null activity, the registry sets context to the application context on each answer.
	 * Otherwise context is the activity itself.
	 */
	protected Activity activity;

	/**
	 * activity may be null: the registry then gives the observer the current application's context. The
	 * answers come on the reporting thread, so no handler is kept.
	 */
	protected PurchaseObserver(Activity activity, Handler handler) {
		this.activity = activity;
		this.context = activity;
	}

	public abstract void onCheckBillingSupportedResponse(boolean supported, String type);

	/**
	 * PurchaseObserverRegistry passes quantity 1 and a null developerPayload.
	 */
	public abstract void onPurchaseStateChange(MarketTypes.PurchaseState purchaseState, String orderId, int quantity,
			long purchaseTime, String developerPayload, int startId, String notificationId, PurchaseItem item);

	public abstract void onRestoreResponse(BillingService.RestoreResponse response, MarketTypes.RequestStatus requestStatus);

	public abstract void onPurchaseResponse(BillingService.PurchaseResponse response, MarketTypes.RequestStatus requestStatus);

	/** Called after onPurchaseStateChange when the item was bought. */
	protected boolean onPurchased() {
		return false;
	}
}
