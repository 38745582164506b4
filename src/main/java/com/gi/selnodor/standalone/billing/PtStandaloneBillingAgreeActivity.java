/*
 * Purchase screen for one in-app item, plus the preference store that records what has been
 * bought. The item id and name arrive as intent extras, and the agree button starts the purchase.
 * When the market reports the item's state, the activity records any purchase, confirms the
 * notification and finishes with RESULT_OK or RESULT_CANCELED. Purchases are cached as booleans
 * keyed by product id in the inapp_info preferences, which also hold the billing-sync flag.
 * checkInAppPurchased falls back to the purchase database and caches any hit it finds there.
 */
package com.gi.selnodor.standalone.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.gi.androidmarket.billing.InAppBilling;
import com.gi.androidmarket.billing.PurchaseItem;
import com.gi.androidmarket.billing.db.PurchaseDatabase;
import com.gi.androidmarket.billing.market.BillingService;
import com.gi.androidmarket.billing.market.MarketTypes;
import com.gi.androidmarket.billing.market.PurchaseObserverRegistry;
import com.gi.selnodor.standalone.AppResources;

public class PtStandaloneBillingAgreeActivity extends InAppBilling {
	
	private String inAppId;
	private String inAppName;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(AppResources.Layouts.agreeLayout);
		
		// These casts assume the agree layout's widget types; a different type throws
		// ClassCastException here.
		LinearLayout upgradeButton = (LinearLayout)findViewById(AppResources.Ids.agreeButton);
		upgradeButton.setOnClickListener(new View.OnClickListener () {
			@Override
			public void onClick(View v) {
				requestPurchase();
			}
		});
		
		LinearLayout restoreButton = (LinearLayout)findViewById(AppResources.Ids.restoreButton);
		restoreButton.setOnClickListener(new View.OnClickListener () {
			@Override
			public void onClick(View v) {
				// Clearing the flag makes the splash send the next launch through the restore
				// screen; no restore runs from this button.
				PtBaseRestoreTransactions.clearBillingSynced(context);
				Toast.makeText(context, AppResources.Strings.restoreSuccessMessage, Toast.LENGTH_SHORT).show();
			}
		});
		
		ImageView closeButton = (ImageView)this.findViewById(AppResources.Ids.closeButton);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		Intent i = getIntent();
		if (i != null) {
			// Reread on every resume; a missing extra leaves the field null, and getItemId or
			// getItemName return it as it is.
			inAppId = i.getStringExtra("extra_key_in_app_id");
			inAppName = i.getStringExtra("extra_key_in_app_name");
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public String getItemId() {
		return inAppId;
	}

	@Override
	public String getItemName() {
		return inAppName;
	}

	@Override
	public void onPurchaseStarted() {
		
	}
	
	@Override
	public void onPurchaseSuccess() {
		Toast.makeText(this, AppResources.Strings.purchaseSuccessMessage, Toast.LENGTH_SHORT).show();
		finish();
	}
	
	@Override
	public void onPurchaseFailed() {
		Toast.makeText(this, AppResources.Strings.purchaseFailedMessage, Toast.LENGTH_SHORT).show();
		finish();
	}
	
	@Override
	public void registerPurchaseObserver() {
		PurchaseObserverRegistry.register(StandaloneBilling.getInstance());
	}

	@Override
	public void onPurchaseStateChanged(String action, Integer nonce, String packageName, final PurchaseItem purchaseItem) {
		// Any other state still confirms the notification and ends the screen, but with
		// RESULT_CANCELED, so the book stays locked.
		boolean purchased = purchaseItem.getPurchaseState() == MarketTypes.PurchaseState.PURCHASED;
		if (purchased) {
			markInAppPurchased(context, purchaseItem.getProductId());
			PtBaseRestoreTransactions.markBillingSynced(context);
		}

        String[] identifiers = new String[1];
        identifiers[0] = purchaseItem.getNotificationId();
        billingService.confirmNotifications(nonce.intValue(), identifiers);

        Intent returnIntent = new Intent();
        returnIntent.putExtra("extra_key_in_app_id", getItemId());
        // Example: a state of PURCHASED gives RESULT_OK, which the book's onActivityResult for
        // request 999 turns into unlockContent.
        setResult(purchased ? Activity.RESULT_OK : Activity.RESULT_CANCELED, returnIntent);
        finish();
	}
	
	@Override
	protected BillingService createBillingService() {
		return new PtStandaloneBillingService();
	}
	
	
	public static void markInAppPurchased(Context context, String inAppId) {
    	SharedPreferences prefs = context.getSharedPreferences("inapp_info", MODE_PRIVATE);
    	SharedPreferences.Editor edit = prefs.edit();
    	edit.putBoolean(inAppId, true);
    	edit.commit();
    }
    
    private static boolean isInAppPurchased(Context context, String inAppId) {
    	SharedPreferences prefs = context.getSharedPreferences("inapp_info", MODE_PRIVATE);
    	return prefs.getBoolean(inAppId, false);
    }
    
    public static boolean checkInAppPurchased(Context context, String inAppId) {
    	// Example: with no stored key but a database hit, this returns true and writes the key, so
    	// later checks stop at the preference read.
    	boolean purchased = isInAppPurchased(context, inAppId);
    	
    	if (!purchased) {
    		try {
    			// If opening, reading or closing the database throws, the exception is swallowed
    			// and purchased keeps its last value.
    			PurchaseDatabase billingChecker = new PurchaseDatabase(context);
    			
    			purchased = billingChecker.isPurchased(inAppId);

				if (purchased) {
					markInAppPurchased(context, inAppId);
				}

    			billingChecker.close();
    		} catch (Exception e) {
    		}
    	}
    	
    	return purchased;
    }
}
