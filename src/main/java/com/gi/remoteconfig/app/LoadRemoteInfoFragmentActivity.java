package com.gi.remoteconfig.app;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.gi.remoteconfig.config.RemoteConfigManager;

/**
 * Fetches the remote config at getConfigUrl() off the UI thread, then, if it was read (or offline
 * use is allowed) and the version gate passes, calls startNextActivity(); otherwise it finishes.
 */
public abstract class LoadRemoteInfoFragmentActivity extends FragmentActivity {
	protected Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// The task runs again whenever the activity is created anew.
		new LoadTask().execute();
	}

	protected abstract String getConfigUrl();

	protected abstract Integer getMinVersionCode();

	protected abstract boolean isVersionValid(Integer vCode);

	protected abstract boolean isRemoteConfigEnabled();

	protected abstract boolean isOfflineAllowed();

	protected abstract void startNextActivity();

	private class LoadTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			// With the remote config off, the next step runs as if it had loaded.
			if (!isRemoteConfigEnabled()) {
				return true;
			}
			try {
				RemoteConfigManager.getInstance().load(getConfigUrl());
				return true;
			} catch (Exception e) {
				Log.w("LoadRemoteInfo", "No remote config at " + getConfigUrl() + ": " + e);
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean loaded) {
			// Runs on the UI thread; the version gate applies even when offline use lets a failed
			// load through.
			if ((loaded || isOfflineAllowed()) && isVersionValid(getMinVersionCode())) {
				startNextActivity();
			} else {
				finish();
			}
		}
	}
}
