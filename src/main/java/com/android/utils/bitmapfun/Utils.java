/*
 * Holds one helper, which asks the ActivityManager system service reached through the given
 * context.
 */
package com.android.utils.bitmapfun;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Helpers of the image loader.
 */
public class Utils {

	/**
	 * The app's memory class in megabytes.
	 */
	public static int getMemoryClass(Context context) {
		return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
	}
}
