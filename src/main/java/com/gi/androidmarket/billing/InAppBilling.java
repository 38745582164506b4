/*
 * Activity base that links one purchase flow to subclass hooks. onCreate builds the billing
 * service and gives it this activity as its context, so requestPurchase only works after onCreate.
 * onStart registers the observer every time the screen starts. requestPurchase announces the start
 * and buys getItemId(). It then reports the answer through the state-change hook and chooses
 * success or failure from the item's state.
 */
package com.gi.androidmarket.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.gi.androidmarket.billing.market.BillingService;
import com.gi.androidmarket.billing.market.MarketTypes;

/**
 * Screen that buys getItemId(): the observer is registered on start, and requestPurchase() passes
 * the store's answer to onPurchaseStateChanged, then to onPurchaseSuccess or onPurchaseFailed.
 */
public abstract class InAppBilling extends Activity {
	protected Context context;
	protected BillingService billingService;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// The subclass supplies the service, and the service needs a context before it can send
		// any request.
		billingService = createBillingService();
		billingService.setContext(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		registerPurchaseObserver();
	}

	public void requestPurchase() {
		onPurchaseStarted();
		BillingService.PurchaseResponse response = billingService.requestPurchase(getItemId());
		// The service answers synchronously, so the hook receives the result before success or
		// failure is decided.
		onPurchaseStateChanged(BillingService.ACTION_PURCHASE_STATE_CHANGED, response.nonce, getPackageName(), response.item);
		// Any state other than PURCHASED, such as CANCELED, counts as a failure.
		if (response.item.getPurchaseState() == MarketTypes.PurchaseState.PURCHASED) {
			onPurchaseSuccess();
		} else {
			onPurchaseFailed();
		}
	}

	public abstract String getItemId();

	public abstract String getItemName();

	public abstract void onPurchaseStarted();

	public abstract void onPurchaseSuccess();

	public abstract void onPurchaseFailed();

	public abstract void registerPurchaseObserver();

	public abstract void onPurchaseStateChanged(String action, Integer nonce, String packageName, PurchaseItem purchaseItem);

	protected abstract BillingService createBillingService();
}
