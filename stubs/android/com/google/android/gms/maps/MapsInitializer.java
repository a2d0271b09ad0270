/*
 * Stand-in for the Google Maps Android API, a renderer that is not rebuilt here: a blank view that
 * keeps its markers and camera. Only the members the app calls. See README.md, "Stand-ins".
 */
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

public final class MapsInitializer {
	/**
	 * Does nothing and never throws, where the Maps API sets up its factories here and throws when
	 * Play services is unavailable.
	 */
	public static void initialize(Context context) throws GooglePlayServicesNotAvailableException {
	}
}
