package com.gi.androidutilities.util.file;

import android.content.Context;

import com.gi.androidutilities.utils.storage.BaseStorageOptions;
import com.gi.androidutilities.utils.storage.ServiceDownloader;

/** The {@link ServiceDownloader} under the name the home collection uses. */
public class DownloadManager extends ServiceDownloader {

	public DownloadManager(Context context, BaseStorageOptions options) {
		super(context, options);
	}
}
