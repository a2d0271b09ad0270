/*
 * Stand-in for the Google Maps Android API, a renderer that is not rebuilt here: a blank view that
 * keeps its markers and camera. Only the members the app calls. See README.md, "Stand-ins".
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId, null);
	}

	public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
		return new BitmapDescriptor(0, bitmap);
	}

	public static BitmapDescriptor defaultMarker() {
		// Carries no image at all, where the Maps API gives its standard marker pin.
		return new BitmapDescriptor(0, null);
	}
}
