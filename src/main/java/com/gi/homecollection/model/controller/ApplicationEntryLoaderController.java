package com.gi.homecollection.model.controller;

import com.gi.homecollection.ws.dto.ApplicationEntry;
import com.gi.remoteconfig.config.RemoteConfigManager;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Carga (una vez, hasta reset) la entrada de la aplicación en la colección: los ajustes de la
 * configuración remota de la colección (config_collection) que la splash ha descargado
 */
public class ApplicationEntryLoaderController {

	private static ApplicationEntry entry;

	/**
	 * @return la entrada de la aplicación, o null si no hay configuración remota
	 */
	public static synchronized ApplicationEntry load() {
		// Until the remote config is loaded every call tries again and returns null; once parsed,
		// the entry is kept until reset.
		if (entry == null && RemoteConfigManager.getInstance().getRemoteInfo() != null) {
			final JSONObject settings = RemoteConfigManager.getInstance().getRemoteInfo().getSettings();
			if (settings != null) {
				entry = new Gson().fromJson(settings.toString(), ApplicationEntry.class);
			}
		}
		return entry;
	}

	public static synchronized void reset() {
		entry = null;
	}
}
