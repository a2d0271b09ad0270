/*
 * Stand-in for the Google Maps Android API, a renderer that is not rebuilt here: a blank view that
 * keeps its markers and camera and takes its my-location fixes from the device's LocationManager.
 * Only the members the app calls. See README.md, "Stand-ins".
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Each marker is a small child view (its tag is the Marker) of the map's blank view; tapping it shows the marker's info
 * window from the adapter, and tapping that calls the info-window click listener.
 */
public final class GoogleMap {

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMyLocationChangeListener {
		void onMyLocationChange(Location location);
	}

	final FrameLayout mView;
	private final UiSettings mUiSettings = new UiSettings();
	private final Map<Marker, View> mMarkers = new LinkedHashMap<Marker, View>();
	private Marker mShown;
	private View mInfoWindow;
	private CameraPosition mCameraPosition = new CameraPosition.Builder().build();
	InfoWindowAdapter mAdapter;
	OnInfoWindowClickListener mInfoWindowClickListener;
	private OnMyLocationChangeListener mMyLocationChangeListener;
	private boolean mMyLocationEnabled;
	private final LocationListener mLocationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (mMyLocationChangeListener != null) {
				mMyLocationChangeListener.onMyLocationChange(location);
			}
		}
	};

	GoogleMap(FrameLayout view) {
		mView = view;
		mView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				setMyLocationEnabled(false);
			}
		});
	}

	/** While on, every fix of each of the device's location providers goes to the my-location listener. */
	public void setMyLocationEnabled(boolean enabled) {
		if (enabled == mMyLocationEnabled) {
			return;
		}
		mMyLocationEnabled = enabled;
		LocationManager manager = (LocationManager) mView.getContext().getSystemService(Context.LOCATION_SERVICE);
		if (!enabled) {
			manager.removeUpdates(mLocationListener);
			return;
		}
		for (String provider : manager.getAllProviders()) {
			manager.requestLocationUpdates(provider, 0, 0, mLocationListener, Looper.getMainLooper());
		}
	}

	public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
		mMyLocationChangeListener = listener;
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	public Marker addMarker(MarkerOptions options) {
		final Marker marker = new Marker(this, options);
		View pin = new View(mView.getContext());
		pin.setTag(marker);
		pin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				marker.showInfoWindow();
			}
		});
		// The pin stays a blank 24 by 24 view at the top left wherever the marker is, where the
		// Maps API draws the icon at the marker's position.
		mView.addView(pin, new FrameLayout.LayoutParams(24, 24));
		mMarkers.put(marker, pin);
		return marker;
	}

	public void clear() {
		for (Marker marker : new ArrayList<Marker>(mMarkers.keySet())) {
			marker.remove();
		}
	}

	/** Stand-in internals for Marker: remove, show and hide its views. */
	public void remove(Marker marker) {
		hideInfoWindow(marker);
		mView.removeView(mMarkers.remove(marker));
	}

	public void showInfoWindow(final Marker marker) {
		if (mShown != null) {
			hideInfoWindow(mShown);
		}
		View window = mAdapter == null ? null : mAdapter.getInfoWindow(marker);
		if (window == null && mAdapter != null) {
			window = mAdapter.getInfoContents(marker);
		}
		// With no adapter, or with both adapter methods giving null, nothing shows, where the Maps
		// API falls back to its default window.
		if (window == null) {
			return;
		}
		window.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mInfoWindowClickListener != null) {
					mInfoWindowClickListener.onInfoWindowClick(marker);
				}
			}
		});
		mShown = marker;
		mInfoWindow = window;
		mView.addView(window);
	}

	public void hideInfoWindow(Marker marker) {
		if (mShown == marker) {
			mView.removeView(mInfoWindow);
			mShown = null;
			mInfoWindow = null;
		}
	}

	public boolean isInfoWindowShown(Marker marker) {
		return mShown == marker;
	}

	public void animateCamera(CameraUpdate update) {
		// The camera moves at once, and bounds only recentre it and keep the old zoom, where the
		// Maps API animates and zooms to fit the bounds.
		if (update.position != null) {
			mCameraPosition = update.position;
		} else if (update.bounds != null) {
			mCameraPosition = new CameraPosition.Builder().target(update.bounds.getCenter())
					.zoom(mCameraPosition.zoom).build();
		}
	}

	public CameraPosition getCameraPosition() {
		return mCameraPosition;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		mAdapter = adapter;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		mInfoWindowClickListener = listener;
	}

}
