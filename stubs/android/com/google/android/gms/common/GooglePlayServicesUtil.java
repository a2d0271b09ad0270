/*
 * Stand-in for Google Play services, which is a host service and is not rebuilt here: only the
 * members the app calls. See README.md, "Stand-ins".
 */
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {
	/** The stand-in ships no third-party code, so there is no licence text to show. */
	public static String getOpenSourceSoftwareLicenseInfo(Context context) {
		// Always empty, where Play services gives its licence text, or null when it is not on the
		// device.
		return "";
	}
}
