/*
 * Wraps android.util.Log so that messages go out only while the static DEBUG flag is true. DEBUG
 * starts false, so nothing is logged until some code sets it. Methods without a tag use
 * "SchoolBus".
 */
package com.lordavik.schoolbus.util;

import android.util.Log;

/**
 * Logger
 *
 */
public class TLog {

	public static final String LOG_TAG = "SchoolBus";

	public static boolean DEBUG;

	public static final void log(String value) {
		if (DEBUG) {
			Log.i(LOG_TAG, value);
		}
	}

	public static final void log(String TAG, String value) {
		if (DEBUG) {
			Log.i(TAG, value);
		}
	}
	
	public static final void error(String value) {
		if (DEBUG) {
			// Concatenating with "" turns a null value into the text "null" before it reaches
			// Log.e.
			Log.e(LOG_TAG, "" + value);
		}
	}

	public static final void warn(String value) {
		if (DEBUG) {
			Log.w(LOG_TAG, value);
		}
	}
	
	public static final void logv(String value) {
		if (DEBUG) {
			Log.v(LOG_TAG, value);
		}
	}

	public static final void analytics(String value) {
		if (DEBUG) {
			Log.d(LOG_TAG, value);
		}
	}
}
