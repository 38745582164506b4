/*
 * Runs an AsyncTask whose background step does nothing, then on completion waits delayMillis on
 * the container's message queue, empties the container and passes the stored AdConfig to the
 * subclass's onConfigApplied.
 */
package com.gi.adslibrary.loader;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.ViewGroup;

import com.gi.adslibrary.config.AdConfig;

public abstract class BannerLoadTask extends AsyncTask<Void, Void, Integer> {
	protected Activity activity;
	protected AdConfig config;
	protected ViewGroup container;
	protected long delayMillis;
	
	public BannerLoadTask(Activity activity, AdConfig config, ViewGroup container, long delayMillis) {
		this.activity = activity;
		this.config = config;
		this.container = container;
		this.delayMillis = delayMillis;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		return null;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);

		// With a null container nothing is posted, so onConfigApplied is never called for this
		// task.
		if (container != null)
			container.postDelayed(new Runnable() {
				@Override
				public void run() {
					container.removeAllViews();
					onConfigApplied(config);
				}
			}, delayMillis);
	}

	public abstract void onConfigApplied(AdConfig config);
}
