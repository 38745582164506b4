package com.gi.remoteconfig.config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

/** Keeps the remote config the splash fetched, for the activities that start after it. */
public class RemoteConfigManager {
	private static RemoteConfigManager instance;
	/**
	 * volatile: written by the worker thread in load, read by activities on the UI thread.
	 */
	private volatile RemoteInfo remoteInfo;

	public static synchronized RemoteConfigManager getInstance() {
		if (instance == null) {
			instance = new RemoteConfigManager();
		}
		return instance;
	}

	public RemoteInfo getRemoteInfo() {
		return remoteInfo;
	}

	/** Fetches the JSON object at url and keeps it. Call it from a worker thread. */
	public void load(String url) throws Exception {
		URLConnection conn = new URL(url).openConnection();
		// Each timeout is 5 seconds, so a server that does not answer fails the load instead of
		// hanging it.
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(5000);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = conn.getInputStream();
		try {
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		// Set only after the whole body parses as a JSON object; a failed load keeps the previous
		// config.
		remoteInfo = new RemoteInfo(new JSONObject(out.toString("UTF-8")));
	}

	/** The config: the app's settings are the object under "settings". */
	public static class RemoteInfo {
		private final JSONObject json;

		RemoteInfo(JSONObject json) {
			this.json = json;
		}

		public JSONObject getSettings() {
			// null when there is no "settings" object.
			return json.optJSONObject("settings");
		}
	}
}
