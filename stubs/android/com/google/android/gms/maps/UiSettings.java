/*
 * Stand-in for the Google Maps Android API, a renderer that is not rebuilt here: a blank view that
 * keeps its markers and camera. Only the members the app calls. See README.md, "Stand-ins".
 */
package com.google.android.gms.maps;

public final class UiSettings {
	/**
	 * The flags are only stored, and no compass, zoom or location controls are ever drawn.
	 */
	boolean compassEnabled = true;
	boolean zoomControlsEnabled = true;
	boolean myLocationButtonEnabled = true;

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}
}
