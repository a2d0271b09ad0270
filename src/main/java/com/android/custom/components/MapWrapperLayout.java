/*
 * Serves as the layout around a map and holds the marker whose info window is open, along with
 * that window's view, as set through setMarkerWithInfoWindow.
 */
package com.android.custom.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.model.Marker;

/**
 * The container of a map. It remembers the marker whose info window is open and that window's
 * view.
 */
public class MapWrapperLayout extends RelativeLayout {

	private Marker mMarker;
	private View mInfoWindow;

	public MapWrapperLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMarkerWithInfoWindow(Marker marker, View infoWindow) {
		// Both are replaced together, so the view always belongs to the marker stored beside it.
		mMarker = marker;
		mInfoWindow = infoWindow;
	}
}
