/*
 * Base IntentService that downloads one file per intent to the sdcard or the app cache and then
 * calls an abstract success or failure hook. Each intent's extras are copied into protected fields
 * before the download, so subclasses read the current item's id, folder, name, version and
 * extension from them in their hooks. The next intent overwrites these fields. A ServiceDownloader
 * is created and started once per service instance on the first start command and stopped on
 * destroy.
 */
package com.gi.downloadlibrary.service;

import android.app.IntentService;
import android.content.Intent;

import com.gi.androidutilities.utils.log.Logger;
import com.gi.androidutilities.utils.storage.BitmapLoader;
import com.gi.androidutilities.utils.storage.ServiceDownloader;
import com.gi.downloadlibrary.storage.options.StorageOptions;

import java.io.File;

public abstract class DownloadIntentService extends IntentService {
	
	protected long itemId;
	protected String downloadFolder, name, version, extension;
	protected ServiceDownloader downloader;
	protected StorageOptions options;

	public DownloadIntentService() {
	  super("DownloadService");
	}
	
	public DownloadIntentService(String name) {
	  super(name);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.info("DownloadLibrary", "DownloadService", "Servicio de descarga con broadcasts inicializado");
		// Options are created with default flags if no subclass set them before the first start.
		if (downloader == null) {
			if (options == null)
				options = new StorageOptions();
			downloader = new ServiceDownloader(this, options);
			downloader.start();
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		File downloaded;
		// 0: sdcard, 1: cache
		int storage = 0;
		Logger.info("DownloadLibrary", "DownloadService", "Servicio de descarga - Nuevo intent recibido");
		itemId = intent.getExtras().getLong("downloadServiceId");
		downloadFolder = intent.getExtras().getString("downloadServiceDownloadFolder");
		name = intent.getExtras().getString("downloadServiceName");
		version = intent.getExtras().getString("downloadServiceVersion");
		extension = intent.getExtras().getString("downloadServiceExtension");
		String url = intent.getExtras().getString("downloadServiceUrl");
		// Swaps everything after the last dot for the extension, e.g. ".../pack.bin" with ".zip"
		// becomes ".../pack.zip"; the url must contain a dot.
		url = url.substring(0, url.lastIndexOf('.')) + extension;
		
		if (options.getSdcardAllowed() && options.getStorageAllowed()) {
			Logger.info("DownloadLibrary", "DownloadService", "Descargando el item " + itemId + " a la sdcard");
			downloaded = BitmapLoader.downloadToSdcard(url, downloadFolder, name + extension);
		} else {
			Logger.info("DownloadLibrary", "DownloadService", "Descargando el item " + itemId + " a la cache");
		  storage = 1;
		  downloaded = BitmapLoader.downloadToCache(this, url, downloadFolder, name + extension);
		}
		
		// Success requires a returned file that exists on disk.
		if (downloaded != null && downloaded.exists())
			onDownloadSucceeded(storage);
		else
			onDownloadFailed();
		
	}

	/**
	 * @param storage 0 si se descargó a la sdcard, 1 si se descargó a la cache.
	 */
	protected abstract void onDownloadSucceeded(int storage);
	
	protected abstract void onDownloadFailed();
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		downloader.stop();
	}
}
