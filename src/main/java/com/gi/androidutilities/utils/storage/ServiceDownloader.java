/*
 * Broadcast receiver that tells its BaseStorageOptions whether external storage is mounted and
 * whether the app may write to it. start reports the current state at once, then registers for
 * mount, unmount, removal and eject broadcasts. Each broadcast repeats the check. stop unregisters
 * only after a start, so calling it twice does no harm.
 */
package com.gi.androidutilities.utils.storage;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Environment;

/**
 * Watches the external storage while a download component runs and keeps its
 * {@link BaseStorageOptions} up to date.
 */
public class ServiceDownloader extends BroadcastReceiver {

	private final Context context;
	private final BaseStorageOptions options;
	private boolean started;

	public ServiceDownloader(Context context, BaseStorageOptions options) {
		this.context = context;
		this.options = options;
	}

	public void start() {
		// Called directly with a null intent, which works because onReceive never reads the
		// intent.
		onReceive(context, null);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_REMOVED);
		filter.addAction(Intent.ACTION_MEDIA_EJECT);
		// Media broadcasts carry a file: URI, so without this scheme the filter would match none
		// of them.
		filter.addDataScheme("file");
		context.registerReceiver(this, filter);
		started = true;
	}

	public void stop() {
		if (started)
			context.unregisterReceiver(this);
		started = false;
	}

	@Override
	public void onReceive(Context c, Intent intent) {
		// Both values are read fresh from the system on every call, not taken from the intent.
		options.setAllowed(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()),
				context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
	}
}
