/*
 * Download service for zip items: after the base class has downloaded the file, it records the
 * version and checks the file's MD5 against the expected value. It then checks free space and
 * extracts the archive into a per-item, per-version folder. The zip path, the unzipped folder and
 * that folder's modification time are written to per-version preferences, which ZipDownloadStarter
 * later reads to find and validate downloads.
 */
package com.gi.downloadlibrary.service;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;

import com.gi.androidutilities.exceptions.ZipExtractionException;
import com.gi.androidutilities.utils.crypto.FileHasher;
import com.gi.androidutilities.utils.log.Logger;
import com.gi.androidutilities.utils.storage.BitmapLoader;
import com.gi.androidutilities.utils.storage.StorageInfo;
import com.gi.androidutilities.zip.ZipExtractor;
import com.gi.downloadlibrary.starter.ZipDownloadStarter;

import java.io.File;
import java.io.IOException;

public class ZipDownloadService extends DownloadIntentService {
	
	private String unzipFolder, md5;

	@Override
  protected void onHandleIntent(Intent intent) {
		// Taken from the intent before delegating, since the base handler runs onDownloadSucceeded
		// synchronously and it needs these values.
		unzipFolder = intent.getExtras().getString("downloadServiceUnzipFolder");
		md5 = intent.getExtras().getString("md5");
		
		super.onHandleIntent(intent);
  }

	@Override
  protected void onDownloadSucceeded(int storage) {
		// The version and its history are saved before the checksum test, so a version is recorded
		// even when its zip is then deleted.
		saveVersion();
		File zip;
		if (storage == 0)
			zip = BitmapLoader.getSdcardFile(downloadFolder, name + extension);
		else
		  zip = BitmapLoader.getCacheFile(getApplicationContext(), downloadFolder, name + extension);
		if (zip.exists()) {
			try {
				if (FileHasher.getMd5(zip.getAbsolutePath()).equals(md5)) {
					
					String path = "";
					boolean canUnzip = true;
					// Se requiere un 15% más del tamaño del zip como espacio libre
					if (storage == 0) {
						long sdcardSize = StorageInfo.getAvailableSize(StorageInfo.getExternalStorage(), 3);
						// Free space must be at least 1.15 times the zip size, e.g. a 10,000,000
						// byte zip needs 11,500,000 bytes free.
						long freeSpaceAllowed = (long) (zip.length() * 1.15);
						canUnzip = sdcardSize >= freeSpaceAllowed;
						if (canUnzip)
							path = Environment.getExternalStorageDirectory().getAbsoluteFile().toString();
					} else {
						long storageSize = StorageInfo.getAvailableSize(StorageInfo.getInternalStorage(), 3);
						long freeSpaceAllowed = (long) (zip.length() * 1.15);
						canUnzip = storageSize >= freeSpaceAllowed;
						if (canUnzip)
							path = getApplicationContext().getCacheDir().getAbsolutePath();
					}

					if (canUnzip) {
						try {
							String zipName = name + extension;
							String zipFolder = path + this.downloadFolder + File.separator;
							// downloadFolder and unzipFolder are appended straight to the base
							// path, so they need a leading separator; e.g. unzipFolder "/zips", id
							// 2 and version "1.1" extract to "<base>/zips/2/1.1".
							String unzipFolder = path + this.unzipFolder + File.separator + itemId + File.separator + version;
							
							ZipExtractor.unzip(zipName, zipFolder, unzipFolder);
							
							File unzipFile = new File(unzipFolder);
							SharedPreferences versionPreferences = ZipDownloadStarter.getItemPreferences(getApplicationContext(), itemId, version);
							SharedPreferences.Editor editor = versionPreferences.edit();
							editor.putString("zip_location", zipFolder + zipName);
							editor.putString("download_location", unzipFile.getAbsolutePath());
							// The saved modification time lets findDownloadFile detect later
							// changes to the folder and discard it.
							editor.putLong("lastMod", unzipFile.lastModified());
							editor.commit();
							Logger.info("DownloadLibrary", "ZipDownloadService", "Decomprimido");
						} catch (ZipExtractionException e) {
							Logger.error("DownloadLibrary", "ZipDownloadService", "Error al descomprimir: " + e.getMessage());
						}
					}
				} else {
					/**
					 * El zip fue descargado y el resultado de md5 del zip descargado no coincide con el valor esperado.
					 */
					zip.delete();
				}
			} catch (IOException e) {
				System.out.println(e);
			}
		}
	  
  }

	@Override
  protected void onDownloadFailed() {
	
  }
	
	/**
	 * The history appends each downloaded version after "###", e.g. "1.0###1.1", even when that
	 * version is already listed.
	 */
	public void saveVersion() {
		SharedPreferences preferences = getSharedPreferences("shared_preferences_zip", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("version_" + itemId, version);
		String history = preferences.getString("version_history_" + itemId, null);
		if (history != null)
			editor.putString("version_history_" + itemId, history + "###" + version);
		else
			editor.putString("version_history_" + itemId, version);
		editor.commit();
	}
}
