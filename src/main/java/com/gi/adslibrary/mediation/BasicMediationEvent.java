package com.gi.adslibrary.mediation;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Base of the AdMob mediation custom events. AdMobAdapter cleans their ads in two passes: a
 * registered event is first marked ready, then cleaned on a later pass.
 */
public abstract class BasicMediationEvent {
	/**
	 * Starts false for every new event until setReadyToClean(true).
	 */
	private boolean readyToClean;

	/**
	 * Parses the server parameter set in the AdMob mediation console, "key=value" pairs separated by
	 * ";" or "&" (e.g. "publisherid=123;adspaceid=456"); keys are lower-cased. Returns null for an
	 * empty parameter or a pair without "=".
	 */
	protected Map<String, String> checkParameters(String serverParameter) {
		if (serverParameter == null || serverParameter.trim().length() == 0)
			return null;
		Map<String, String> parameters = new HashMap<String, String>();
		// For example, "A=1&b=2" gives {a=1, b=2}. A repeated key keeps its last value.
		for (String pair : serverParameter.split("[;&]")) {
			int eq = pair.indexOf('=');
			// An empty key such as "=5" also returns null. So does an empty pair, as in
			// "a=1;;b=2". A trailing separator does not, because split drops trailing empty
			// strings.
			if (eq <= 0)
				return null;
			// Locale.US keeps keys independent of the device language.
			parameters.put(pair.substring(0, eq).trim().toLowerCase(Locale.US), pair.substring(eq + 1).trim());
		}
		return parameters;
	}

	public boolean isReadyToClean() {
		return readyToClean;
	}

	public void setReadyToClean(boolean readyToClean) {
		this.readyToClean = readyToClean;
	}

	/** Removes the event's ads; true when something was cleaned. */
	public abstract boolean cleanAds();

	/** The adapter name of the event's network. */
	public abstract String getPublisher();
}
