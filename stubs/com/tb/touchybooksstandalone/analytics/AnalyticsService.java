// Stand-in for the analytics service (the vendor SDK and its servers) that AnalyticsTracker
// reports to; it is not rebuilt. It only records, in order, each event it is sent.
package com.tb.touchybooksstandalone.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AnalyticsService {

	/** One event as it was sent: api key, event name, parameters */
	public static final class Event {
		public final String apiKey;
		public final String name;
		public final Map<String, String> params;

		Event(final String apiKey, final String name, final Map<String, String> params) {
			this.apiKey = apiKey;
			this.name = name;
			this.params = params;
		}
	}

	/** Events received so far */
	public static final List<Event> SENT = new ArrayList<Event>();

	private AnalyticsService() {
	}

	public static synchronized void logEvent(final Context context, final String apiKey, final String name, final Map<String, String> params) {
		SENT.add(new Event(apiKey, name, new HashMap<String, String>(params)));
	}
}
