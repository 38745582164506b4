/*
 * Download service that reports each finished download to other components through broadcasts. The
 * action names can be supplied per intent and default to fixed strings. A success broadcast
 * carries the item's id, folder, file name, extension and storage location, while a failure
 * carries only the id.
 */
package com.gi.downloadlibrary.service;

import android.content.Intent;

import com.gi.androidutilities.utils.log.Logger;

public class BroadcastDownloadService extends DownloadIntentService {
	
	private String downloadedAction, notDownloadedAction;

	public BroadcastDownloadService() {
	  super("BroadcastDownloadService");
  }
	
	@Override
	protected void onHandleIntent(Intent intent) {
		// Read before delegating, because the base handler calls the success or failure hook
		// synchronously and those need this intent's actions; the intent must have extras.
		downloadedAction = intent.getExtras().getString("Broadcast_Item_Downloaded");
		notDownloadedAction = intent.getExtras().getString("Broadcast_Item_Not_Downloaded");
		super.onHandleIntent(intent);
	}

	@Override
	public void onDestroy() {
		Logger.info("DownloadLibrary", "BroadcastDownloadService", "Servicio de descarga de descarga broadcast destruido");
		downloader.stop();
		super.onDestroy();
	}

	@Override
  protected void onDownloadSucceeded(int storage) {
	  sendDownloadedBroadcast(storage);
  }

	@Override
  protected void onDownloadFailed() {
	  sendFailedBroadcast();
  }
	
	private void sendDownloadedBroadcast(int storage) {
		Logger.info("DownloadLibrary", "BroadcastDownloadService", "Notificando item " + itemId + "descargado correctamente");
		Intent i = new Intent((downloadedAction != null) ? downloadedAction : "Broadcast_Item_Downloaded");
		i.putExtra("downloadServiceId", itemId);
		i.putExtra("downloadServiceDownloadFolder", downloadFolder);
		i.putExtra("downloadServiceName", name);
		i.putExtra("downloadServiceExtension", extension);
		// 0 means sdcard and 1 means cache, as set by the base handler.
		i.putExtra("downloadServiceLocation", storage);
		sendBroadcast(i);
	}
	
	private void sendFailedBroadcast() {
		Logger.info("DownloadLibrary", "BroadcastDownloadService", "Notificando error al descargar item" + itemId);
		Intent i = new Intent((notDownloadedAction != null) ? notDownloadedAction : "Broadcast_Item_Not_Downloaded");
		i.putExtra("downloadServiceId", itemId);
		sendBroadcast(i);
	}

}
