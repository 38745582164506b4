/*
 * Static registry that passes BillingService answers to one registered observer; registering again
 * replaces it. Every method is synchronized on the class, so a registration never interleaves with
 * a dispatch. With no observer, answers are dropped, but a purchase still updates the last bought
 * product id.
 */
package com.gi.androidmarket.billing.market;

import android.content.Context;

import com.gi.androidmarket.billing.PurchaseItem;

/**
 * Holds the one observer that hears the store's answers.
 */
public final class PurchaseObserverRegistry {
	private static PurchaseObserver observer;
	private static String purchasedItemId;

	private PurchaseObserverRegistry() {
	}

	public static synchronized void register(PurchaseObserver purchaseObserver) {
		observer = purchaseObserver;
	}

	/** The product id of the last item bought. */
	public static synchronized String getPurchasedItemId() {
		return purchasedItemId;
	}

	static synchronized void purchaseResponse(Context context, BillingService.PurchaseResponse response) {
		PurchaseItem item = response.item;
		// Any state other than PURCHASED is reported to the observer as USER_CANCELED.
		boolean purchased = item.getPurchaseState() == MarketTypes.PurchaseState.PURCHASED;
		if (purchased) {
			// Set before the observer check, so the id is kept even when no observer is
			// registered.
			purchasedItemId = item.getProductId();
		}
		PurchaseObserver current = attach(context);
		if (current == null) {
			return;
		}
		current.onPurchaseResponse(response, purchased ? MarketTypes.RequestStatus.OK : MarketTypes.RequestStatus.USER_CANCELED);
		// Quantity is always 1 and the developer payload is always null.
		current.onPurchaseStateChange(item.getPurchaseState(), item.getOrderId(), 1, item.getPurchaseTime(), null,
				response.nonce, item.getNotificationId(), item);
		if (purchased) {
			current.onPurchased();
		}
	}

	static synchronized void restoreResponse(Context context, BillingService.RestoreResponse response) {
		PurchaseObserver current = attach(context);
		if (current != null) {
			current.onRestoreResponse(response, MarketTypes.RequestStatus.OK);
		}
	}

	private static PurchaseObserver attach(Context context) {
		// An observer built without an activity gets the application context of the request that
		// is being dispatched, refreshed on each dispatch.
		if (observer != null && observer.activity == null) {
			observer.context = context.getApplicationContext();
		}
		return observer;
	}
}
