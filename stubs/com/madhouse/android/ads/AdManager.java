// Stand-in for the SmartMad (Madhouse) SDK: the application id the ad views use.
package com.madhouse.android.ads;

import android.content.Context;

public class AdManager {
	static String applicationId;

	public static void setApplicationId(Context context, String id) {
		applicationId = id;
	}
}
