/*
 * Splash screen that loads remote configuration through its parent and then chooses the next
 * screen from a stored billing-sync flag: the main activity once that flag is set, otherwise the
 * restore activity. Subclasses supply both target classes, an optional layout and the config name.
 * The instance is kept in a static field so the book activity can close it later.
 */
package com.gi.selnodor.standalone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.gi.selnodor.standalone.billing.PtBaseRestoreTransactions;
import com.gi.remoteconfig.app.LoadRemoteInfoFragmentActivity;

public abstract class BaseSplash extends LoadRemoteInfoFragmentActivity{
	public static final String TAG = BaseSplash.class.getSimpleName();
	
	/**
	 * Overwritten by each splash's onCreate, then finished and reset to null by
	 * SelnoDorStandaloneInAppBilling.onAppStart.
	 */
	public static Activity currentActivity = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		currentActivity = this;
		// A null layout id from the subclass falls back to the shared splash layout.
		if (getLayoutId() != null) {
			setContentView(getLayoutId());
		} else {
			setContentView(AppResources.Layouts.splashLayout);
		}
	}
	@Override
	protected String getConfigUrl() {
		// The package name and the config name are joined with an underscore to form the JSON file
		// name.
		return "https://config.example/TB/config_collection/config_" + getPackageName() + "_" + getConfigName() + ".json";
	}
	@Override
	protected Integer getMinVersionCode() {
		return null;
	}
	@Override
	protected boolean isVersionValid(Integer vCode) {
		return true;
	}
	@Override
	protected boolean isRemoteConfigEnabled() {
		return true;
	}
	@Override
	protected boolean isOfflineAllowed() {
		return true;
	}
	@Override
	protected void startNextActivity() {
		Intent intent;
		
		// The flag reads false until markBillingSynced has run, so a fresh install goes through
		// the restore screen first.
		if (isBillingSynced()) {
			intent = new Intent(this, getMainActivityClass());
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		} else {
			intent = new Intent(this, getRestoreActivityClass());
		}
    
		startActivity(intent);
	}
	
	private boolean isBillingSynced() {
		return PtBaseRestoreTransactions.isBillingSynced(context);
	}
	
	
	protected abstract Class<?> getMainActivityClass();
	protected abstract Class<?> getRestoreActivityClass();
	protected abstract Integer getLayoutId();
	protected abstract String getConfigName();
}
