/*
 * Each method forwards to android.util.Log at its level only while DEBUG is true. String.valueOf
 * turns a null message into the text null.
 */
package com.android.utils.bitmapfun;

import android.util.Log;

/**
 * Log calls that can be switched off in one place.
 */
public class Logger {

	public static final boolean DEBUG = true;

	public static void e(String tag, String message) {
		if (DEBUG) {
			Log.e(tag, String.valueOf(message));
		}
	}

	public static void w(String tag, String message) {
		if (DEBUG) {
			Log.w(tag, String.valueOf(message));
		}
	}

	public static void v(String tag, String message) {
		if (DEBUG) {
			Log.v(tag, String.valueOf(message));
		}
	}
}
