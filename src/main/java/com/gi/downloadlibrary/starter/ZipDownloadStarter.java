/*
 * Singleton front end for zip items: it looks items up in ItemRegistry, starts ZipDownloadService
 * for them, and finds previously unzipped copies on disk. Downloads are tracked in two kinds of
 * shared preferences. One shared file, written by ZipDownloadService, holds each item's current
 * version and its "###"-joined version history. A separate file per item and version holds the zip
 * path, the unzipped folder and its saved modification time. A stored copy is returned only while
 * its folder exists with that exact time; otherwise its files and record are removed.
 */
package com.gi.downloadlibrary.starter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.gi.androidutilities.utils.storage.BitmapLoader;
import com.gi.downloadlibrary.model.DownloadItem;
import com.gi.downloadlibrary.model.ZipItem;
import com.gi.downloadlibrary.registry.ItemRegistry;
import com.gi.downloadlibrary.service.DownloadIntentService;
import com.gi.downloadlibrary.service.ZipDownloadService;

import java.io.File;

public class ZipDownloadStarter extends DownloadStarter {

	private static ZipDownloadStarter instance;
	
	private ZipDownloadStarter() {
	  super();
  }
	
	public static ZipDownloadStarter getInstance() {
		if (instance == null)
			instance = new ZipDownloadStarter();
		return instance;
	}
	
	@Override
	protected Class<? extends DownloadIntentService> getServiceClass() {
	  return ZipDownloadService.class;
  }

	@Override
  protected void putItemExtras(DownloadItem item, Intent downloadIntent) {
	  super.putItemExtras(item, downloadIntent);
	  // The item must be a ZipItem, or these casts throw ClassCastException.
	  downloadIntent.putExtra("downloadServiceUnzipFolder", ((ZipItem)item).getUnzipFolder());
	  downloadIntent.putExtra("md5", ((ZipItem)item).getMd5());
  }
	
	public ZipItem findItem(Long itemId) {
		ItemRegistry registry = ItemRegistry.getInstance();
		return (registry != null && registry.getItems() != null) ? registry.getItems().get(itemId) : null;
	}
	
	/**
	 * True means only that the item was found and the service was asked to start, not that the
	 * download succeeded.
	 */
	public boolean startDownloadById(Context context, Long itemId) {
		boolean downloading = false;
		ZipItem item = findItem(itemId);
		if (item != null) {
			startDownload(context, item);
			downloading = true;
		}
		return downloading;
	}
	
	public String findLatestDownload(Context context, Long itemId) {
		String latestPath = null;
		SharedPreferences preferences = context.getSharedPreferences("shared_preferences_zip", Activity.MODE_PRIVATE);
		String history = preferences.getString("version_history_" + itemId.toString(), null);
		if (history != null && history.trim().length() > 0) {
			String[] versions = history.split("###");
			// Checks versions newest first, e.g. history "1.0###1.1" tries 1.1 then 1.0;
			// findDownloadFile deletes each stale version checked on the way.
			for (int i = versions.length - 1; i >= 0; i--) {
				latestPath = findDownloadFile(context, itemId, versions[i]);
				if (latestPath != null)
					return latestPath;
			}
		}
		return latestPath;
	}
	
	public String findCurrentVersionDownload(Context context, Long itemId) {
		String currentVersionDownloadPath = null;
		ZipItem currentItem = findItem(itemId);
		SharedPreferences preferences = context.getSharedPreferences("shared_preferences_zip", Activity.MODE_PRIVATE);
		String version = preferences.getString("version_" + itemId.toString(), null);
		// Returns a path only when the last downloaded version equals the version the registry
		// lists now.
		if (version != null && currentItem != null && currentItem.getVersion() != null && version.equals(currentItem.getVersion()))
			currentVersionDownloadPath = findDownloadFile(context, itemId, version);
		return currentVersionDownloadPath;
	}
	
	private String findDownloadFile(Context context, Long itemId, String version) {
		String latestPath = null;
		SharedPreferences itemPreferences = getItemPreferences(context, itemId, version);
		if (itemPreferences != null) {
			latestPath = itemPreferences.getString("download_location", null);
			if (latestPath != null) {
				File downloadedItem = new File(latestPath);
				if (downloadedItem.exists()) {
					Long lastModifiedSaved = itemPreferences.getLong("lastMod", -1);
					// A missing or zero saved time counts as modified, so the copy is discarded.
					if (lastModifiedSaved != null && lastModifiedSaved > 0) {
						Long currentLastModified = downloadedItem.lastModified();
						if (currentLastModified != null && currentLastModified.equals(lastModifiedSaved))
							return latestPath;
					}
				}				
			}
		}
		// The stored download is missing or was modified: discard it
		latestPath = null;
		// Cleanup is skipped when no per-version preferences exist, which happens when the id or
		// version is null.
		if (latestPath == null && itemPreferences != null) {
			String zipPath = itemPreferences.getString("zip_location", null);
			if (zipPath != null) {
				File zipFile = new File(zipPath);
				if (zipFile.exists())
					zipFile.delete();
			}
			String unzipPath = itemPreferences.getString("download_location", null);
			if (unzipPath != null) {
				File unzipFile = new File(unzipPath);
				if (unzipFile.exists())
					BitmapLoader.deleteDirectory(unzipFile);
			}
			itemPreferences = getItemPreferences(context, itemId, version);
			if (itemPreferences != null)
				itemPreferences.edit().clear().commit();
		}
		return latestPath;
  }

	public static SharedPreferences getItemPreferences(Context context, Long itemId, String version) {
		// The file name joins the prefix, id and version, e.g. id 2 and version "1.1" give
		// "shared_preferences_zip21.1".
		return (itemId != null && version != null) ? context.getSharedPreferences("shared_preferences_zip" + itemId.toString() + version, Activity.MODE_PRIVATE) : null;
	}
}
