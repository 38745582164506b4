package com.tb.touchybooksstandalone.analytics;

import android.content.Context;

import java.util.HashMap;

/**
 * Envío de datos de la aplicación al servicio de analítica
 */
public class AnalyticsTracker {

	private static final AnalyticsTracker instance = new AnalyticsTracker();

	private String apiKey;
	private HashMap<String, String> referrer;

	public static AnalyticsTracker getInstance() {
		return instance;
	}

	/**
	 * Only the key is kept; the context is not stored.
	 */
	public synchronized void init(final Context context, final String apiKey) {
		this.apiKey = apiKey;
	}

	public synchronized void setReferrer(final HashMap<String, String> referrer) {
		this.referrer = referrer;
	}

	/**
	 * Envía el referrer de la instalación al servicio
	 */
	public synchronized void trackReferrer(final Context context) {
		// Nothing is sent until both init and setReferrer have run, in either order. Each later
		// call sends the event again.
		if (apiKey != null && referrer != null) {
			AnalyticsService.logEvent(context, apiKey, "install_referrer", referrer);
		}
	}
}
