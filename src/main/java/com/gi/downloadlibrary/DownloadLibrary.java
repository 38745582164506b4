/*
 * Demo screen that fetches a JSON catalogue of zip downloads, loads it into the shared item
 * registry, and offers three buttons for item DEFAULT_ID. The first fetches the catalogue again
 * and starts the zip download. The second logs the newest still-valid unzipped copy from any
 * recorded version. The third logs the copy for the version the registry lists now. Catalogue
 * fetches run on new threads, while the two lookup buttons read only shared preferences and files
 * on the UI thread.
 */
package com.gi.downloadlibrary;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.gi.androidutilities.net.download.JsonDownloader;
import com.gi.androidutilities.utils.log.Logger;
import com.gi.downloadlibrary.model.ZipItem;
import com.gi.downloadlibrary.registry.ItemRegistry;
import com.gi.downloadlibrary.starter.ZipDownloadStarter;

import org.json.JSONObject;

public class DownloadLibrary extends Activity {
	
	/**
	 * Item id used by every button; it must match an "id" in the catalogue's "downloads" array, or
	 * findItem returns null.
	 */
	public static final Long DEFAULT_ID = 2l;
	private ZipItem zipItem;
	private String jsonUrl;
	
	@Override
  protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(ResourceIds.Layouts.mainLayoutId);
      
      jsonUrl = "https://assets.example/catalog/test_zips.json";
      // Android allows no network on the UI thread: the catalogue is fetched on a worker.
      new Thread() {
      	public void run() {
      		try{
      			JSONObject downloads = (JSONObject) JsonDownloader.fetchJson(jsonUrl, "UTf-8", false);
      			ItemRegistry.getInstance().load(downloads.getJSONArray("downloads"));
      			// zipItem stays null if the catalogue has no entry for DEFAULT_ID; the first
      			// button does not depend on this value, because it refetches the catalogue on its
      			// own thread.
      			zipItem = ZipDownloadStarter.getInstance().findItem(DEFAULT_ID);
      		}catch(Exception e){
      			e.printStackTrace();
      		}
      	}
      }.start();
      
      ((Button)findViewById(ResourceIds.Ids.button1)).setOnClickListener(new OnClickListener() {

    		@Override
    		public void onClick(View view) {
    			new Thread() {
    				public void run() {
    					try{
    						JSONObject downloads = (JSONObject) JsonDownloader.fetchJson(jsonUrl, "UTf-8", false);
    						ItemRegistry.getInstance().load(downloads.getJSONArray("downloads"));
    						ZipDownloadStarter starter = ZipDownloadStarter.getInstance();
    						zipItem = starter.findItem(DEFAULT_ID);
    						Logger.debug("DownloadLibrary", "Descargando el zip " + zipItem.getName() + " con version " + zipItem.getVersion());
    						// Starts the zip service only after the registry is loaded on this
    						// thread; if the item is missing, zipItem.getName() above throws and
    						// the exception is printed instead.
    						starter.startDownloadById(DownloadLibrary.this, DEFAULT_ID);
    					}catch(Exception e){
    						e.printStackTrace();
    					}
    				}
    			}.start();
    		}
    	});
      
      ((Button)findViewById(ResourceIds.Ids.button2)).setOnClickListener(new OnClickListener() {

  			@Override
  			public void onClick(View view) {
  				// Walks the recorded version history newest first, and any stale version it meets
  				// is deleted along the way.
  				String path = ZipDownloadStarter.getInstance().findLatestDownload(DownloadLibrary.this, DEFAULT_ID);
  				if (path != null)
  					Logger.debug("DownloadLibrary", "Usa el -> " + path);
  				else
  					Logger.debug("DownloadLibrary", "No hay zips disponibles");
  			}
  		});
      
      ((Button)findViewById(ResourceIds.Ids.button3)).setOnClickListener(new OnClickListener() {

  			@Override
  			public void onClick(View view) {
  				String path = ZipDownloadStarter.getInstance().findCurrentVersionDownload(DownloadLibrary.this, DEFAULT_ID);
  				if (path != null)
  					Logger.debug("DownloadLibrary", "Usa el -> " + path);
  				else
  					Logger.debug("DownloadLibrary", "La ultima version no esta disponible");
  			}
  		});
  }
}
