package com.gi.androidutilities.utils.storage;

import android.os.Environment;

import java.io.File;

/**
 * Free space of the device's storages.
 */
public class StorageInfo {

	public static File getExternalStorage() {
		return Environment.getExternalStorageDirectory();
	}

	public static File getInternalStorage() {
		return Environment.getDataDirectory();
	}

	/**
	 * @param unit 0 GB, 1 MB, 2 KB, 3 bytes.
	 * @return the space the app may use on the file system that holds the storage.
	 */
	public static long getAvailableSize(File storage, int unit) {
		// Walks up to the nearest existing parent, because getUsableSpace gives 0 for a path that
		// does not exist.
		while (!storage.exists() && storage.getParentFile() != null)
			storage = storage.getParentFile();
		long size = storage.getUsableSpace();
		// Divides by 1024 once for each step below bytes. With unit 1 it divides twice, so
		// 5368709120 bytes gives 5120 MB.
		for (int i = unit; i < 3; i++)
			size /= 1024;
		return size;
	}
}
