/*
 * Stand-in for the Google Maps Android API, a renderer that is not rebuilt here: a blank view that
 * keeps its markers and camera. Only the members the app calls. See README.md, "Stand-ins".
 */
package com.google.android.gms.maps.model;

public final class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		// Kept as given, where the Maps API clamps latitude to -90..90 and wraps longitude into
		// -180..180.
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
