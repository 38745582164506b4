/*
 * Restore screen that replays past purchases. Each restored item is marked purchased in
 * preferences, and a successful run sets the billing-sync flag. When the run finishes, the screen
 * moves on to the subclass's next activity and unbinds the billing service. The static flag
 * helpers are shared with the splash, which routes here while the flag is false, and with the
 * purchase screen.
 */
package com.gi.selnodor.standalone.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.gi.androidmarket.billing.PurchaseItem;
import com.gi.androidmarket.billing.RestoreInAppTransactions;
import com.gi.androidmarket.billing.exception.BillingException;
import com.gi.androidmarket.billing.market.BillingService;
import com.gi.selnodor.standalone.AppResources;

public abstract class PtBaseRestoreTransactions extends RestoreInAppTransactions {
	public static Activity currentActivity = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Exposed statically so the book activity can finish this screen once it starts.
		currentActivity = this;

		if (getLayoutId() != null) {
			setContentView(getLayoutId());
		} else {
			setContentView(AppResources.Layouts.restoreLayout);
		}
	}

	@Override
	protected void onItemRestored(final String productId, final int nonce, final PurchaseItem purchaseItem) throws BillingException {
		// Stored under the item's product id, the same key checkInAppPurchased reads.
		PtStandaloneBillingAgreeActivity.markInAppPurchased(context, purchaseItem.getProductId());
	}

	@Override
	protected void onRestoreSucceeded() {
		markBillingSynced(context);
	}

	@Override
	protected void onRestoreFinished() {
		// The next screen is started before unbind, so the service is released only after
		// navigation has been requested.
		Intent intent = new Intent(this, getNextActivityClass());
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

		startActivity(intent);
		billingService.unbind();
	}

	@Override
	protected BillingService createBillingService() {
		return new PtStandaloneBillingService();
	}

	public static void markBillingSynced(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("inapp_info", MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean("billing_sync_successful", true);
		// commit writes synchronously, so the flag is stored before the next screen or the next
		// splash reads it.
		edit.commit();
	}

	public static void clearBillingSynced(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("inapp_info", MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean("billing_sync_successful", false);
		edit.commit();
	}

	public static boolean isBillingSynced(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("inapp_info", MODE_PRIVATE);

		return prefs.getBoolean("billing_sync_successful", false);
	}

	protected abstract Integer getLayoutId();

	protected abstract Class<?> getNextActivityClass();
}
