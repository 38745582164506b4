/*
 * Starts a download by sending an explicit intent to the service class returned by
 * getServiceClass, with the item's fields as extras; subclasses override both the class and the
 * extras.
 */
package com.gi.downloadlibrary.starter;

import android.content.Context;
import android.content.Intent;

import com.gi.downloadlibrary.model.DownloadItem;
import com.gi.downloadlibrary.service.DownloadIntentService;

public class DownloadStarter {
	
	protected void startDownload(Context context, DownloadItem item) {
		Intent downloadIntent = new Intent(context, getServiceClass());
		putItemExtras(item, downloadIntent);
		context.startService(downloadIntent);
	}
	
	protected Class<? extends DownloadIntentService> getServiceClass() {
	  return DownloadIntentService.class;
  }
	
	protected void putItemExtras(DownloadItem item, Intent downloadIntent) {
		// These extra keys must match the ones DownloadIntentService.onHandleIntent reads.
		downloadIntent.putExtra("downloadServiceId", item.getItemId());
		// The name sent is whatever getName returns, which for a ZipItem includes the id and
		// version.
		downloadIntent.putExtra("downloadServiceName", item.getName());
		downloadIntent.putExtra("downloadServiceVersion", item.getVersion());
		downloadIntent.putExtra("downloadServiceUrl", item.getUrl());
		downloadIntent.putExtra("downloadServiceDownloadFolder", item.getDownloadFolder());
		downloadIntent.putExtra("downloadServiceExtension", item.getExtension());
  }
}
