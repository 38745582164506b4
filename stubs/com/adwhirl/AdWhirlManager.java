// Stand-in for the AdWhirl SDK (com.adwhirl): how long a fetched network config is kept.
package com.adwhirl;

public class AdWhirlManager {
	static long configExpireTimeout;

	/**
	 * Only kept here, with no config fetched; in AdWhirl it limits how long a fetched config is
	 * reused.
	 */
	public static void setConfigExpireTimeout(long timeout) {
		configExpireTimeout = timeout;
	}
}
