/*
 * Passes the map of this SupportMapFragment to a MapMessage once the activity is created, turns on
 * the my-location layer, and forwards each location change. The MapMessage is given through
 * newInstatnce, or after re-creation taken from the target fragment.
 */
package com.alratec.alton.illinois.fragments;

import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

/**
 * A map fragment that hands its map to a MapMessage once the map is ready, and then each change of
 * the visitor's location.
 */
public class MySupportMapFragment extends SupportMapFragment {

	public interface MapMessage {
		void setMap(GoogleMap map);

		GoogleMap getMap();

		void onLocatinChange(Location location);
	}

	/**
	 * Set only by newInstatnce, so it is null after the system re-creates the fragment.
	 * onActivityCreated then falls back to the target fragment.
	 */
	private MapMessage mMapMessage;

	public static MySupportMapFragment newInstatnce(Bundle bundle, MapMessage mapMessage) {
		MySupportMapFragment f = new MySupportMapFragment();
		f.setArguments(bundle);
		f.mMapMessage = mapMessage;
		return f;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// After re-creation the message is the target fragment that added this map.
		if (mMapMessage == null && getTargetFragment() instanceof MapMessage) {
			mMapMessage = (MapMessage) getTargetFragment();
		}
		// With no MapMessage, the map is left as it is and no location listener is set.
		if (mMapMessage != null) {
			mMapMessage.setMap(getMap());
			getMap().setMyLocationEnabled(true);
			getMap().setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
				@Override
				public void onMyLocationChange(Location location) {
					// This reads the field on each change, so the listener always reaches
					// whichever MapMessage was set in onActivityCreated.
					mMapMessage.onLocatinChange(location);
				}
			});
		}
	}
}
