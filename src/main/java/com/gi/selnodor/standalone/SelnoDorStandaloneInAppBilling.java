/*
 * Book activity that gates its content on one in-app product: it runs as the demo with a buy entry
 * until the id from getInAppId is found purchased. Tapping the buy entry opens
 * PtStandaloneBillingAgreeActivity for a result. Either a RESULT_OK back or a purchase reported to
 * StandaloneBilling calls unlockContent. On start it closes any splash or restore screen still
 * open and registers for push off the UI thread.
 */
package com.gi.selnodor.standalone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.gi.androidutilities.gui.OneShotClickListener;
import com.gi.selnodor.standalone.billing.PtBaseRestoreTransactions;
import com.gi.selnodor.standalone.billing.PtStandaloneBillingAgreeActivity;
import com.gi.selnodor.standalone.billing.StandaloneBilling;
import com.gi.touchyBooks.menu.MenuButton;
import com.tb.touchybooksstandalone.PTStandaloneAppDelegate;
import com.tb.touchybooksstandalone.config.PushConfig;
import com.tb.touchybooksstandalone.push.PushRegistrar;

public abstract class SelnoDorStandaloneInAppBilling extends PTStandaloneAppDelegate {

	private Context appContext;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so isContentLocked and the callbacks have a context if the
		// superclass calls them during its own onCreate.
		appContext = this;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered again on every resume so background purchase reports reach StandaloneBilling.
		com.gi.androidmarket.billing.market.PurchaseObserverRegistry.register(StandaloneBilling.getInstance());
	}
	
	
	@Override
	protected int getIconResId() {
		return AppResources.Drawables.appIcon;
	}

	@Override
	protected final boolean isContentLocked() {
    	// Preferences are checked first, then the purchase database; a lookup that throws counts
    	// as not purchased, so the book stays locked.
    	return !PtStandaloneBillingAgreeActivity.checkInAppPurchased(appContext, getInAppId());
	}

	@Override
	protected final void applyRemoteConfig() {
		// Settings are replaced only when the manager, its remote info and their settings all
		// exist; otherwise the current value is kept.
		if ((com.gi.remoteconfig.config.RemoteConfigManager.getInstance() != null) && (com.gi.remoteconfig.config.RemoteConfigManager.getInstance().getRemoteInfo() != null) && (com.gi.remoteconfig.config.RemoteConfigManager.getInstance().getRemoteInfo().getSettings() != null)) {
			settings = com.gi.remoteconfig.config.RemoteConfigManager.getInstance().getRemoteInfo().getSettings();
		}
	}

	@Override
	protected final String getExternalUrl() {
		return null;
	}

	@Override
	protected final boolean isPurchaseRequired() {
    	return isContentLocked();
	}

	/** While the book is locked, the menu button's start view is the buy entry. */
	@Override
	protected boolean hasStartView() {
		return isPurchaseRequired();
	}

	/** While the book is locked, it runs as the sample. */
	@Override
	protected boolean isDemoVersion() {
		return isContentLocked();
	}

	/** The book is bought: the buy entry (the start view, id 68) goes and the scenes load anew behind the logo. */
	public void unlockContent() {
		View buy = findViewById(68);
		if (buy != null) {
			((ViewGroup) buy.getParent()).removeView(buy);
		}
		showLogo();
	}
	
	@Override
	protected void onAppStart() {
		initApp();
		new RegisterTask().execute();
		
		// Each static holder is reset after finishing, so a later start finds null and skips it.
		if (BaseSplash.currentActivity != null) {
			BaseSplash.currentActivity.finish();
			BaseSplash.currentActivity = null;
		}
		if (PtBaseRestoreTransactions.currentActivity != null) {
			PtBaseRestoreTransactions.currentActivity.finish();
			PtBaseRestoreTransactions.currentActivity = null;
		}
	}
	
	@Override
	protected MenuButton createMenuButton(boolean demoVersion) {
		return new MenuButton(this, getMenuActivityClass(), getPublicationId(), getExternalStoragePath(), demoVersion, false, new OpenAgreeCallback());
	}
	
	public class OpenAgreeCallback extends OneShotClickListener {
		@Override
		public void performOnce() {
			Intent intent = new Intent(appContext, PtStandaloneBillingAgreeActivity.class);
			intent.putExtra("extra_key_in_app_id", getInAppId());
			intent.putExtra("extra_key_in_app_name", getPackageName());
			// Request code 999 is matched in onActivityResult below. The agree activity reads the
			// two extras in onResume as the item id and the item name.
			startActivityForResult(intent, 999);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 999:
			// Only RESULT_OK unlocks. Finishing the agree screen without setResult, as its close
			// button does, gives RESULT_CANCELED and changes nothing.
			switch (resultCode) {
			case Activity.RESULT_OK:
				unlockContent();
				break;
			}

			break;
		}
	}
	
	protected abstract String getInAppId();
	
	
	public class RegisterTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			
			// Runs on a background thread from onAppStart so registration does not block the UI;
			// nothing is registered while push is disabled.
			if (isPushEnabled()) {
				PushRegistrar.getInstance().register(appContext, getPushAppId(), isPushEnabled(), "push-sender@mail.example", "YOUR_SENDER_ID", PushConfig.NOTIFICATION_TYPE, PushConfig.START_TYPE, getPushIconId(), getPushActivityClass(),
						"com.gi.pushlibrary.c2dm.C2DMReceiver");
			}
			return null;
		}
	}
}
