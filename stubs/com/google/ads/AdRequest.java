// Stand-in for the legacy AdMob SDK (com.google.ads, 6.x): an ad request. No network is contacted.
package com.google.ads;

import java.util.HashSet;
import java.util.Set;

public class AdRequest {
	public static final String TEST_EMULATOR = "TEST_EMULATOR";

	/**
	 * Empty here; the SDK defines codes such as NO_FILL.
	 */
	public enum ErrorCode {}

	final Set<String> testDevices = new HashSet<String>();

	public void addTestDevice(String device) {
		testDevices.add(device);
	}
}
