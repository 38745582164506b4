/*
 * Activity base that restores the items already bought once it starts. onCreate prepares the
 * billing service and then queues the restore. Each item goes to a subclass hook, and a
 * BillingException marks the restore as incomplete without stopping the loop.
 */
package com.gi.androidmarket.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.gi.androidmarket.billing.exception.BillingException;
import com.gi.androidmarket.billing.market.BillingService;

/**
 * Screen that asks the store for the items already bought, once it is shown: each one goes to
 * onItemRestored; onRestoreSucceeded follows if all were taken, and onRestoreFinished always.
 */
public abstract class RestoreInAppTransactions extends Activity {
	protected Context context;
	protected BillingService billingService;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		billingService = createBillingService();
		billingService.setContext(this);
		// Posting to the current thread's handler runs the restore only after onCreate has
		// returned.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				restore();
			}
		});
	}

	private void restore() {
		BillingService.RestoreResponse response = billingService.restoreTransactions();
		// One BillingException turns this false, but every remaining item is still offered to the
		// hook.
		boolean restored = true;
		for (PurchaseItem item : response.items) {
			try {
				onItemRestored(item.getProductId(), response.nonce, item);
			} catch (BillingException e) {
				restored = false;
			}
		}
		// With no items at all, the restore still counts as succeeded.
		if (restored) {
			onRestoreSucceeded();
		}
		onRestoreFinished();
	}

	protected abstract void onItemRestored(String productId, int nonce, PurchaseItem purchaseItem) throws BillingException;

	protected abstract void onRestoreSucceeded();

	protected abstract void onRestoreFinished();

	protected abstract BillingService createBillingService();
}
