/*
 * Static helpers that read display and locale facts and switch the app's locale.
 */
package com.gi.androidutilities.utils.device;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import java.util.Locale;

public class DeviceUtils {

	/** Density scale of the display. */
	public static float getScale(Activity activity) {
		return activity.getResources().getDisplayMetrics().density;
	}

	/** Upper-case ISO country of the default locale. */
	public static String getCountryCode() {
		// Locale.US keeps the upper-casing the same whatever the current locale is.
		return Locale.getDefault().getCountry().toUpperCase(Locale.US);
	}

	public static boolean isLargeScreen(Context context) {
		// The mask keeps only the size bits, so both LARGE and XLARGE pass.
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static int getDisplayWidthDp(Activity activity) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		// Width in pixels divided by density, then rounded: 1080 px at density 3.0 gives 360 dp.
		return Math.round(metrics.widthPixels / metrics.density);
	}

	public static void setLocale(Activity activity, Locale locale) {
		// Changes the default locale as well as the activity's resources, so later getCountryCode
		// calls follow the new locale.
		Locale.setDefault(locale);
		Configuration config = new Configuration(activity.getResources().getConfiguration());
		config.setLocale(locale);
		activity.getResources().updateConfiguration(config, activity.getResources().getDisplayMetrics());
	}
}
