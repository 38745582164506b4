/*
 * Thin static wrappers over android.util.Log at the verbose, debug, info and error levels. Each
 * level has a form with and a form without a section. The section form prefixes the message with
 * the section and a colon: section "net" with message "down" logs "net: down". logMessage behaves
 * the same as log.
 */
package com.gi.androidutilities.utils.log;

import android.util.Log;

public class Logger {

	public static void log(String tag, String message) {
		Log.v(tag, message);
	}

	public static void log(String tag, String section, String message) {
		Log.v(tag, section + ": " + message);
	}

	public static void logMessage(String tag, String message) {
		log(tag, message);
	}

	public static void logMessage(String tag, String section, String message) {
		log(tag, section, message);
	}

	public static void debug(String tag, String message) {
		Log.d(tag, message);
	}

	public static void debug(String tag, String section, String message) {
		Log.d(tag, section + ": " + message);
	}

	public static void info(String tag, String message) {
		Log.i(tag, message);
	}

	public static void info(String tag, String section, String message) {
		Log.i(tag, section + ": " + message);
	}

	public static void error(String tag, String message) {
		Log.e(tag, message);
	}

	public static void error(String tag, String section, String message) {
		Log.e(tag, section + ": " + message);
	}
}
