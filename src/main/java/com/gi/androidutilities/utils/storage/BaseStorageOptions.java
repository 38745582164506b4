package com.gi.androidutilities.utils.storage;

/**
 * Where downloads may go; kept up to date by {@link ServiceDownloader}.
 */
public abstract class BaseStorageOptions {

	/**
	 * @param sdcard the external storage is mounted.
	 * @param storage the app may write to it.
	 */
	public abstract void setAllowed(boolean sdcard, boolean storage);
}
