/*
 * Holds two allowance flags that setAllowed sets together; both are false until it is called, and
 * DownloadIntentService uses the sdcard only when both are true.
 */
package com.gi.downloadlibrary.storage.options;

import com.gi.androidutilities.utils.storage.BaseStorageOptions;

public class StorageOptions extends BaseStorageOptions {
	
	private boolean sdcardAllowed, storageAllowed;
	
	@Override
	public void setAllowed(boolean sdcard, boolean storage) {
		sdcardAllowed = sdcard;
		storageAllowed = storage;
	}
	
	public boolean getSdcardAllowed() {
		return sdcardAllowed;
	}
	
	public boolean getStorageAllowed() {
		return storageAllowed;
	}

}
