package com.gi.androidutilities.util.file;

import android.content.Context;

import java.io.File;

/**
 * Finds the files that {@link com.gi.androidutilities.utils.storage.BitmapLoader} downloads.
 */
public class BitmapLoader extends com.gi.androidutilities.utils.storage.BitmapLoader {

	/** @return the file on the sdcard, or null if it isn't there. */
	public static File getExternalFile(String folder, String fileName) {
		// Built like downloadToSdcard's target, so the same folder and name find the downloaded
		// file.
		File file = getSdcardFile(folder, fileName);
		return file.exists() ? file : null;
	}

	/** @return the file in the cache, or null if it isn't there. */
	public static File getInternalFile(Context context, String folder, String fileName) {
		File file = getCacheFile(context, folder, fileName);
		return file.exists() ? file : null;
	}
}
