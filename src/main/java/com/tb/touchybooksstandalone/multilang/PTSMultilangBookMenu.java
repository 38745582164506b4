package com.tb.touchybooksstandalone.multilang;

import android.content.res.AssetManager;
import android.content.res.Resources;

import java.util.Locale;

/** The language a multi-language book is read in, kept as the process's default locale. */
public class PTSMultilangBookMenu {

	/** The book's change_language action: read on in lang. */
	public static void changeLanguage(AssetManager assets, String lang) {
		// Only the JVM default locale changes; the assets argument is not used.
		Locale.setDefault(new Locale(lang));
	}

	/** A book opens in the device's language, whatever was chosen in an earlier reading. */
	public static void setDefaultPublicationLanguage(AssetManager assets) {
		// Resources.getSystem gives the device configuration rather than the app's.
		Locale.setDefault(Resources.getSystem().getConfiguration().locale);
	}
}
