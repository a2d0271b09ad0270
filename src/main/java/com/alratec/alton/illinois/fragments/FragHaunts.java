/*
 * Shows haunt categories in a horizontal strip, the selected category's listings in a grid, and
 * pins for those listings plus every haunt on a Google map. On activity creation a short
 * background delay shows the loading view, then the views and listeners are wired. The first time,
 * the categories and haunts are fetched with Volley; later runs reuse the lists already in memory.
 * Choosing a category, by tapping the strip or the arrow buttons, fills the grid and starts a
 * SetUpPins task. That task redraws the map and records each marker's data in mMarker, which the
 * info window adapter and the click handlers read to open detail fragments. The field pos keeps
 * the last chosen category, so setMap can redraw the pins when the map arrives after a category
 * was picked.
 */
package com.alratec.alton.illinois.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.android.custom.components.CenterLockHorizontalScrollview;
import com.android.custom.components.MapWrapperLayout;
import com.android.utils.bitmapfun.ImageDownloading;
import com.android.utils.bitmapfun.ImageWorker;
import com.android.utils.bitmapfun.Logger;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.alratec.alton.illinois.R;
import com.alratec.alton.illinois.TabsActivity;
import com.alratec.alton.illinois.baseapp.MyVolley;
import com.alratec.alton.illinois.fragments.provider.haunts.HauntsCategoryData;
import com.alratec.alton.illinois.fragments.provider.haunts.HauntsData;
import com.alratec.alton.illinois.fragments.provider.haunts.HauntsListData;
import com.alratec.alton.illinois.fragments.provider.tours.ToursData;
import com.alratec.alton.illinois.utils.BaseURL;
import com.alratec.alton.illinois.utils.Utils;
import com.alratec.alton.illinois.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements MapMessage so the hosted map fragment can hand over its GoogleMap through setMap and
 * report location fixes through onLocatinChange.
 */
@SuppressLint({ "ValidFragment", "NewApi" })
public class FragHaunts extends BaseFragment implements MySupportMapFragment.MapMessage, View.OnClickListener {

	// Root view from onCreateView; every view lookup in setTheFragment and the tasks goes through
	// it, so those calls must come after onCreateView.
	protected View mCurrentView;
	// Assigned in StartMyFrag.onPreExecute; displayLoading and hideVisibility dereference it, so
	// neither may run before that point.
	LinearLayout mloading;
	protected CenterLockHorizontalScrollview m_Categories;
	protected CategoryAdapter m_CategoryAdapter;
	protected ImageView btnLeft, btnRight;
	protected GridView m_GalleryListing;
	protected ImageDataAdapter m_ImageDataAdapter;
	protected GoogleMap map;
	protected MySupportMapFragment mapSupportFragment;
	private MapWrapperLayout mapWrapperLayout;
	protected int count = 0;
	// Refreshed from the strip's current selection at the start of moveLeft and moveRight.
	protected int currentPos = 0;

	// Parsed from the "haunts" array; every category's pin set draws all of these haunts with the
	// marker_haunts icon, and marker lookups index into this list.
	protected List<HauntsData> mHauntsDataList = new ArrayList<HauntsData>();
	// A non-empty list makes setTheFragment skip the network fetch and only hide the loading view.
	protected List<HauntsCategoryData> mHauntsCategoryList = new ArrayList<HauntsCategoryData>();
	protected List<HauntsListData> mHauntsDatalistList = new ArrayList<HauntsListData>();
	// Fixed density factor used by getPixelsFromDp.
	private static float scale = 1.5f;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the layout root's own layout params are not applied
		// against a container.
		mCurrentView = inflater.inflate(R.layout.route_details, null);
		return mCurrentView;

	}

	@Override
	public void onCreate(Bundle mbundle) {
		super.onCreate(mbundle);
		// The adapters are built in onCreate, so they belong to the fragment instance and are
		// reattached to fresh views in setTheFragment.
		m_CategoryAdapter = new CategoryAdapter(getActivity());
		m_ImageDataAdapter = new ImageDataAdapter(getActivity());

		title = "HAUNTS";
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// On Honeycomb and later the task runs on the thread pool, so it is not queued behind
		// other serial AsyncTasks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			new StartMyFrag().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			new StartMyFrag().execute();
		}
	}

	// Shows the loading view, waits about one second off the main thread, then wires the views on
	// the main thread in onPostExecute.
	class StartMyFrag extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mloading = (LinearLayout) mCurrentView
					.findViewById(R.id.gifDecoderView3);
			displayLoading();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// An interrupted sleep is ignored, and setTheFragment still runs.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			setTheFragment();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
		}

		@Override
		protected void onCancelled(Void result) {
			super.onCancelled(result);
		}

	}

	// Posts a camera move 200 ms later on a Handler tied to the calling thread's looper. The move
	// targets the given point at zoom 8 and turns off the compass and zoom controls. Any
	// exception, such as a map that is not yet set, is printed and not thrown.
	protected void animateToLocation(final LatLng mLatLng) {
		Handler mHandler = new Handler();
		Runnable mRunnable = new Runnable() {
			@Override
			public void run() {
				try {
					CameraPosition.Builder builder = new CameraPosition.Builder();
					builder.zoom(8f);
					builder.target(mLatLng);
					getMap().getUiSettings().setCompassEnabled(false);
					getMap().getUiSettings().setZoomControlsEnabled(false);
					getMap().animateCamera(
							CameraUpdateFactory
									.newCameraPosition(builder.build()));
					// The info window adapter inflates through getActivity(), so it is only
					// attached while the fragment is attached.
					if (getActivity() != null) {
						setInfoWindowAdapter();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		mHandler.postDelayed(mRunnable, 200);
	}

	public void setInfoWindowAdapter() {
		getMap().setInfoWindowAdapter(mInfoWindowAdapter);
	}

	// The context is not used; the result is always scale × dp rounded to the nearest integer,
	// e.g. 10 dp → 1.5×10+0.5 = 15.5 → 15.
	public static int getPixelsFromDp(Context context, float dp) {
		return (int) (scale * dp + 0.5f);
	}

	// Binds the arrows, grid and category strip, and installs their listeners. It then either
	// starts the fetch or, when the categories are already loaded, hides the loading view.
	private void setTheFragment() {

		btnLeft = (ImageView) mCurrentView.findViewById(R.id.leftArrow1);
		btnRight = (ImageView) mCurrentView.findViewById(R.id.rightArrow1);
		mapWrapperLayout = (MapWrapperLayout) ViewUtils.findViewById(
				mCurrentView, R.id.map_relative_layout);

		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);

		m_GalleryListing = (GridView) mCurrentView.findViewById(R.id.hImagesList);

		m_GalleryListing.setAdapter(m_ImageDataAdapter);

		m_Categories = (CenterLockHorizontalScrollview) mCurrentView
				.findViewById(R.id.hDataListRouteDetails);
		m_Categories.setAdapter(getActivity(), m_CategoryAdapter);

		m_Categories
				.setOnItemSelectedListener(new CenterLockHorizontalScrollview.OnItemSelectedListener() {

					@Override
					public void onItemSelected(ListAdapter adapter,
							int position) {
						// The arrows are disabled at the strip's ends; with 5 categories, position
						// 0 disables left and position 4 disables right.
						if (position == 0)
							btnLeft.setEnabled(false);
						else
							btnLeft.setEnabled(true);
						if (position == m_CategoryAdapter.getCount() - 1)
							btnRight.setEnabled(false);
						else
							btnRight.setEnabled(true);
						try {
							setUpMarkers(position);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Setting the adapter again makes the grid rebuild with the items that
						// setUpMarkers just loaded.
						m_GalleryListing.setAdapter(m_ImageDataAdapter);
						// Remembered so setMap can draw this category's pins when the map becomes
						// ready later.
						pos = position;
					}

					// Same handling as onItemSelected, so a tap and a selection change give
					// identical results.
					public void onItemClick(ListAdapter adapter,
							int position) {
						

						if (position == 0)
							btnLeft.setEnabled(false);
						else
							btnLeft.setEnabled(true);
						if (position == m_CategoryAdapter.getCount() - 1)
							btnRight.setEnabled(false);
						else
							btnRight.setEnabled(true);

						try {
							setUpMarkers(position);
						} catch (Exception e) {
							e.printStackTrace();
						}
						m_GalleryListing.setAdapter(m_ImageDataAdapter);
						pos = position;
						
					}

				});

		m_GalleryListing.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View itemView,
					int position, long itemId) {
				prevLocation = position;
				String title = m_ImageDataAdapter.getItem(position).getTitle();
				String id = m_ImageDataAdapter.getItem(position).getId();

				// A listing flagged "1" opens FragHauntsDetails, any other value opens
				// FragHauntsLocationDetails. Both are swapped into the parent's child_container
				// with a back stack entry, using commitAllowingStateLoss so a commit after state
				// is saved does not throw.
				if (m_ImageDataAdapter.getItem(position).getIsHaunt()
						.equalsIgnoreCase("1")) {
					
	        		FragHauntsDetails mDetails = FragHauntsDetails.newInstance(
							title, id);
					getParentFrag(FragHaunts.this)
							.beginTransaction()
							.replace(R.id.child_container, mDetails)
							.addToBackStack(null).commitAllowingStateLoss();
				} else {
					FragHauntsLocationDetails mDetails = FragHauntsLocationDetails.newInstance(
							title, id);
					getParentFrag(FragHaunts.this)
							.beginTransaction()
							.replace(R.id.child_container, mDetails)
							.addToBackStack(null).commitAllowingStateLoss();
				}
			}

		});
		// The lists are instance fields, so a view rebuilt for the same fragment instance skips
		// the fetch.
		if (mHauntsCategoryList.isEmpty()) {
			callWS();
		} else hideLoading();
	}

	// Fetches the haunts JSON, fills the category and haunt lists, loads the map, selects the
	// default category and schedules the marker setup.
	private void callWS() {
		// The lists are emptied before the request, so a second call does not keep stale entries.
		mHauntsCategoryList.clear();
		mHauntsDataList.clear();
		mHauntsDatalistList.clear();
		JsonObjectRequest mRequest = new JsonObjectRequest(BaseURL.HAUNTS,
				null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// The map fragment is attached before parsing; pins are drawn only once
						// both the map and a category exist.
						loadMap();
						hideLoading();
						JSONArray mList;
						JSONObject mHashMap;
						HauntsCategoryData mTeCategoryData;
						// Index of the first category flagged as default; it stays -1 when none is
						// flagged. For example, flags at indexes 2 and 4 give 2.
						int default_selection = -1;
						try {
							mList = response.getJSONArray("listing_categories");
							for (int i = 0; mList != null && i < mList.length(); i++) {
								mHashMap = mList.getJSONObject(i);
								mTeCategoryData = new HauntsCategoryData(
										mHashMap);
								if (mTeCategoryData.isDefaultCateogry() && default_selection == -1){
									default_selection = i;
								}
								mHauntsCategoryList.add(mTeCategoryData);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The adapter gets whatever parsed before any JSONException, so a bad
						// entry at index 3 still leaves indexes 0–2 shown.
						m_CategoryAdapter.addditems(mHauntsCategoryList);
						m_Categories.notifyMe();
						JSONObject mData;
						HauntsData mHauntsData;
						try {
							mList = response.getJSONArray("haunts");
							for (int i = 0; mList != null && i < mList.length(); i++) {
								mData = mList.getJSONObject(i);
								mHauntsData = new HauntsData(mData);
								mHauntsDataList.add(mHauntsData);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							// With no default flagged, -1 is passed to both setSelection and
							// SetUpMarkers; setUpMarkers reads the category from the strip's
							// selection rather than from this value.
							if(mHauntsCategoryList.size() > 0){
								m_Categories.setSelection(default_selection);
							}
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
								new SetUpMarkers()
										.executeOnExecutor(
												AsyncTask.THREAD_POOL_EXECUTOR,
												default_selection);
							} else {
								new SetUpMarkers().execute(default_selection);
							}
						} catch (Exception e2) {
							e2.printStackTrace();
						}

					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Volley failures go to the base fragment's showError; the lists stay
						// empty.
						showError(error);
					}
				});

		// The tag ties the request to this fragment, so it can be found by tag in the shared
		// queue.
		mRequest.setTag(this);
		MyVolley.getRequestQueue().add(mRequest);
	}

	

	// Builds a custom info window per marker from the data stored in mMarker. Category listings
	// show their title, street address and city/state/zip. Every other marker is treated as a
	// HauntsData haunt.
	GoogleMap.InfoWindowAdapter mInfoWindowAdapter = new GoogleMap.InfoWindowAdapter() {
		@Override
		public View getInfoWindow(Marker marker) {
			View v = LayoutInflater.from(getActivity()).inflate(
					R.layout.haunts_info_window, null);
			ImageView image, view;
			image = (ImageView) ViewUtils.findViewById(v,
					R.id.image_location);
			view = (ImageView) ViewUtils.findViewById(v, R.id.icon_arrow);
			TextView name_location, address_location, address, secondary_address, contactnum;
			name_location = (TextView) ViewUtils.findViewById(v,
					R.id.name_location);
			address_location = (TextView) ViewUtils.findViewById(v,
					R.id.address_location);
			address = (TextView) ViewUtils.findViewById(v, R.id.street_address);
			secondary_address = (TextView) ViewUtils.findViewById(v, R.id.secondary_address);
            contactnum = (TextView) ViewUtils.findViewById(v, R.id.contactnum);
			

			if (mMarker.get(marker) instanceof HauntsListData) {
				HauntsListData mData = (HauntsListData) mMarker.get(marker);
				// ToursData is only used here to format the city, state and zip line through
				// getAddressCSZ.
				ToursData t = new ToursData();
				t.setAddress1(mData.getAddress1());
				t.setCity(mData.getCity());
				t.setState(mData.getState());
				t.setZipcode(mData.getZipcode());
				t.setPhone(mData.getPhone());
				ImageDownloading i = new ImageDownloading(
						getActivity());
				// The map draws an info window as a static snapshot, so once the image arrives the
				// open window is shown again to redraw it with the picture.
				i.setFallBackImage(new ImageWorker.ImageFallBack() {

					@Override
					public void imageCallback(Bitmap bmp, ImageView imageview) {
						if (imageview != null)
							imageview.setImageBitmap(bmp);
						if (mCurrentMarker != null
								&& mCurrentMarker.isInfoWindowShown()) {
							mCurrentMarker.showInfoWindow();
						}
					}
				});
				i.loadImage(mData.getImage(), image);
				name_location.setText(mData.getTitle());
				address.setText(mData.getAddress1());
				address_location.setText("");
		        secondary_address.setText(t.getAddressCSZ());
		        contactnum.setText(t.getPhone());
			} else {
				HauntsData mData = (HauntsData) mMarker.get(marker);
				ToursData t = new ToursData();
				address_location.setText("");
				ImageDownloading i = new ImageDownloading(
						getActivity());
				i.setFallBackImage(new ImageWorker.ImageFallBack() {

					@Override
					public void imageCallback(Bitmap bmp, ImageView imageview) {
						if (imageview != null)
							imageview.setImageBitmap(bmp);
						if (mCurrentMarker != null
								&& mCurrentMarker.isInfoWindowShown()) {
							mCurrentMarker.showInfoWindow();
						}
					}
				});
				i.loadImage(mData.getImage(), image);
				name_location.setText(mData.getHauntTitle());
		        contactnum.setText(t.getPhone());
		        t.setAddress1(mData.getAddress1());
		        t.setCity(mData.getCity());
		        t.setState(mData.getState());
		        t.setZipcode(mData.getZipcode());
		        t.setPhone(mData.getPhone());
		        // The header ends up as a fixed label, and the haunt's title goes in the
		        // address_location line instead.
		        name_location.setText("Favorite Haunt");
				address.setText(mData.getAddress1());
				address_location.setText(mData.getTitle());
				secondary_address.setText(t.getAddressCSZ());
		        contactnum.setText(t.getPhone());
			}

			// Registers the window view with the wrapper layout and remembers the marker, which
			// the image callbacks use to refresh the open window.
			mapWrapperLayout.setMarkerWithInfoWindow(marker, v);
			mCurrentMarker = marker;
			return v;
		}

		@Override
		public View getInfoContents(Marker marker) {
			// Unused, because getInfoWindow always returns a view and that view replaces the
			// default window.
			return null;
		}
	};
	private Marker mCurrentMarker;

	private int prevLocation;
	// Opens FragHauntsDetails for a listing, identified by its listing ID rather than its plain
	// ID.
	protected void gotoLocationDetails(HauntsListData mMarkerData) {
		FragHauntsDetails mDetails = FragHauntsDetails.newInstance(
				mMarkerData.getTitle(), mMarkerData.getListingID());
		getParentFrag(FragHaunts.this)
				.beginTransaction()
				.replace(R.id.child_container, mDetails).addToBackStack(null)
				.commitAllowingStateLoss();
	}
	
	// Opens FragHauntsDetails for a haunt pin, identified by the haunt's ID.
	protected void gotoLocationDetails(HauntsData mMarkerData) {
		FragHauntsDetails mDetails = FragHauntsDetails.newInstance(
				mMarkerData.getTitle(), mMarkerData.getId());
		getParentFrag(FragHaunts.this)
				.beginTransaction()
				.replace(R.id.child_container, mDetails).addToBackStack(null)
				.commitAllowingStateLoss();
	}

	// Opens FragHauntsLocationDetails for a listing that is not flagged as a haunt.
	protected void gotoHauntLocationDetails(HauntsListData mMarkerData) {
		FragHauntsLocationDetails mDetails = FragHauntsLocationDetails.newInstance(
				mMarkerData.getTitle(), mMarkerData.getId());
		getParentFrag(FragHaunts.this)
				.beginTransaction()
				.replace(R.id.child_container, mDetails).addToBackStack(null)
				.commitAllowingStateLoss();
	}

	private LatLng currentLatlng = null;
	// Maps each marker on the map to its HauntsListData or HauntsData. Each SetUpPins run clears
	// and refills it, and the info window, the click handler and the bounds fit all read it.
	private final Map<Marker, Object> mMarker = new HashMap<Marker, Object>();

	// Location fixes are ignored until a map is set; each later fix re-centres the camera at zoom
	// 8.
	@Override
	public void onLocatinChange(Location location) {
		if (location != null && getMap()!=null) {
			currentLatlng = new LatLng(location.getLatitude(),
					location.getLongitude());
			animateToLocation(currentLatlng);
		}
	}

	// The map can arrive after a category was chosen; a pos other than -1 replays setUpMarkers so
	// the pins appear.
	@Override
	public void setMap(GoogleMap map) {
		this.map = map;
		if (pos != -1) {
			try {
				setUpMarkers(pos);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public GoogleMap getMap() {
		return map;
	}

	// -1 until a category has been chosen or setUpMarkers has run.
	private int pos = -1;

	// The arrow buttons step through the strip; btnBack pops the parent's child back stack.
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftArrow1: {
			moveLeft();
		}
			break;
		case R.id.rightArrow1: {
			moveRight();
		}
			break;
		case R.id.btnBack: {
			getParentFragment().getChildFragmentManager().popBackStack();
		}
		default:
			break;
		}
	}

	// Steps one category left unless the first one is already selected.
	private void moveLeft() {
		currentPos = m_Categories.getSelectedItemPosition();
		if (currentPos > 0) {
			m_Categories.setSelection(m_Categories.getSelectedItemPosition() - 1);
		}
	}

	// Steps one category right unless the last one is already selected; with 4 categories,
	// selection 3 stays put.
	private void moveRight() {
		currentPos = m_Categories.getSelectedItemPosition();
		if (currentPos < m_CategoryAdapter.getCount() - 1) {
			m_Categories.setSelection(m_Categories.getSelectedItemPosition() + 1);
		}
	}

	// After a 200 ms pause, runs setUpMarkers for the given index on the main thread. It then
	// attaches the info window adapter, hides the loading view and moves the camera to a fixed
	// coordinate.
	class SetUpMarkers extends AsyncTask<Integer, Void, Integer> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			displayLoading();
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			try {
				Thread.sleep(200);
			} catch (Exception e) {
			}
			// Exactly one index argument must be passed to execute.
			return params[0];
		}

		@Override
		protected void onPostExecute(Integer result) {
			setUpMarkers(result);

			super.onPostExecute(result);
			setInfoWindowAdapter();
			hideVisibility();
			animateToLocation(new LatLng(38.891367, -90.184379));
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
		}

		@Override
		protected void onCancelled(Integer result) {
			super.onCancelled(result);
		}
	}

	// Loads the selected category's listings into the grid, shows the empty label when there are
	// none, and starts a fresh pin task when the map is ready.
	public synchronized void setUpMarkers(final int pos) {

		if (getActivity() != null) {

			this.pos = pos;
			// The argument only gates the work: with 3 categories, 3 does nothing while -1
			// proceeds.
			if (pos < m_CategoryAdapter.getCount()) {
				HauntsCategoryData l;
				try {
					// The category is read from the strip's current selection; an out-of-range
					// selection returns without touching the grid or map.
					l = m_CategoryAdapter.getItem(m_Categories.getSelectedItemPosition());
				} catch (ArrayIndexOutOfBoundsException e) {
					if(Logger.DEBUG) {
						e.printStackTrace();
					}
					return;
				}
				List<HauntsListData> mHauntsDatalistList = l
						.getListData();
				m_ImageDataAdapter.additems(mHauntsDatalistList);
				TextView mTextView = (TextView) getView().findViewById(
						R.id.gallery_empty);
				// The empty label is visible only when the grid adapter holds zero items.
				getView().findViewById(R.id.gallery_empty).setVisibility(
						m_ImageDataAdapter.getCount() == 0 ? View.VISIBLE
								: View.GONE);
				try {
					mTextView.setText("" + l.getStr());
				} catch (Exception e) {
				}
				// Without a map the pins are skipped and a warning is logged; setMap later replays
				// this with the stored pos.
				if (mapSupportFragment != null && getMap() != null) {
					// A pin task still running is cancelled, so only the newest one draws pins.
					if (mPinsTask != null) {
						mPinsTask.cancel(true);
					}
					mPinsTask = new SetUpPins();
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

						mPinsTask
								.executeOnExecutor(
										AsyncTask.THREAD_POOL_EXECUTOR);
					} else {
						mPinsTask.execute();
					}
				} else {
					Logger.w("Haunts Map", "Error in map loading...");

				}
			}
		}
	}

	private SetUpPins mPinsTask;

	// Captures the map when constructed and clears the map and mMarker on the main thread. It
	// builds the marker options in the background and adds them to the map in onPostExecute.
	class SetUpPins extends AsyncTask<Void, Void, LatLng[]> {
		/**
		 * Captured when the task is created; setUpMarkers only creates it after checking that
		 * getMap() is non-null.
		 */
		final GoogleMap map2 = getMap();
		List<MarkerOptions> listingMarkerList = new ArrayList<MarkerOptions>();
		List<MarkerOptions> hauntMarkerList = new ArrayList<MarkerOptions>();
		List<HauntsListData> mListingDataList;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			displayLoading();

			setInfoWindowAdapter();

			map2.getUiSettings().setMyLocationButtonEnabled(false);
			getMap().getUiSettings().setZoomControlsEnabled(false);

			// Old pins and their mMarker entries are dropped together, so no lookup points at a
			// removed marker.
			map2.clear();
			mMarker.clear();
		}

		@Override
		protected LatLng[] doInBackground(Void... params) {

			HauntsCategoryData l;
			try {
				// The category is read again from the strip's selection, so it matches what
				// setUpMarkers showed in the grid only if the selection has not changed in
				// between.
				l = m_CategoryAdapter.getItem(m_Categories.getSelectedItemPosition());
			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
				return null;
			}
			mListingDataList = l.getListData();

			int count = 0;
			BitmapDescriptor bitmapMarker = BitmapDescriptorFactory.fromResource(R.drawable.map_pin);
			listingMarkerList.clear();
			for (int i = 0; i < mListingDataList.size(); i++) {
				HauntsListData mData = mListingDataList.get(i);
				double lat = mData.getLatitude();
				double lon = mData.getLongitude();
				LatLng ll = new LatLng(lat, lon);
				count++;

				// Category pins show their running number
				View numbersView = LayoutInflater.from(getActivity()).inflate(
						R.layout.map_pin_numbers, null);

				TextView txt_number = (TextView) ViewUtils.findViewById(
						numbersView, R.id.txt_number);
				// The counter is incremented before use, so the first listing's pin reads "1" and
				// the third reads "3".
				txt_number.setText(count + "");

				// Each numbered pin is the inflated layout rendered to a bitmap through
				// createDrawableFromView.
				bitmapMarker = BitmapDescriptorFactory
						.fromBitmap(createDrawableFromView(
								getActivity(), numbersView));

				MarkerOptions markerOptions = new MarkerOptions().position(ll)
						.icon(bitmapMarker);
				listingMarkerList.add(markerOptions);
			}

			hauntMarkerList.clear();
			// One descriptor is shared by every haunt pin.
			bitmapMarker = BitmapDescriptorFactory
					.fromResource(R.drawable.marker_haunts);
			for (int i = 0; i < mHauntsDataList.size(); i++) {
				HauntsData mData = mHauntsDataList.get(i);

				double lat = mData.getLatitude();
				double lon = mData.getLongitude();
				LatLng ll = new LatLng(lat, lon);

				MarkerOptions markerOptions = new MarkerOptions().position(ll)
						.icon(bitmapMarker);
				hauntMarkerList.add(markerOptions);
			}

			prevLocation = pos;

			// The returned array is unused; onPostExecute works from the lists built here.
			return null;
		}

		@Override
		protected void onPostExecute(LatLng[] result) {
			// The loading view is hidden before the markers are added.
			hideVisibility();

			super.onPostExecute(result);
			Marker mark;
			// Marker title holds the pin type: 0 = category listing, 1 = haunt
			int type = 0;
			for (int i = 0; i < listingMarkerList.size(); i++) {
				try {
					mark = map2.addMarker(listingMarkerList.get(i));
					mark.setTitle(Integer.toString(type));
					// The pin at index i and mListingDataList[i] come from the same loop, so
					// this lookup depends on both lists keeping the same order and length.
					mMarker.put(mark, mListingDataList.get(i));
				} catch (ArrayIndexOutOfBoundsException e) {
					e.printStackTrace();
					// An index error stops drawing; the later loops, the camera fit and the click
					// listener are then skipped too.
					return;
				} catch (IndexOutOfBoundsException e) {
					return;
				}

			}
			type = 1;
			for (int i = 0; i < hauntMarkerList.size(); i++) {
				try {
					mark = map2.addMarker(hauntMarkerList.get(i));
					mark.setTitle(Integer.toString(type));
					// Haunt pins are paired by index with mHauntsDataList, so that list must not
					// change between the background and post steps.
					mMarker.put(mark, mHauntsDataList.get(i));
				} catch (ArrayIndexOutOfBoundsException e) {
					e.printStackTrace();
					return;
				} catch (IndexOutOfBoundsException e) {
					return;
				}
			}

			/*
			 * Fit the camera to all markers once the map view is laid out
			 */
			final View mapView = mapSupportFragment.getView();
			// The camera fit waits for the map view's next layout pass, since fitting bounds needs
			// the view's size.
			if (mapView != null && mapView.getViewTreeObserver().isAlive()) {
				mapView.getViewTreeObserver().addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {
							@Override
							public void onGlobalLayout() {
								try {
									// Removed first, so the fit runs only once per task.
									mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
									final LatLngBounds bounds;
									LatLngBounds.Builder builder = new LatLngBounds.Builder();
									for (Marker marker : mMarker.keySet()) {
										builder.include(marker.getPosition());
									}
									// With no markers, build() throws IllegalStateException; the
									// empty catch absorbs it and leaves the camera where it is.
									bounds = builder.build();
									{
										int padding = 100; // offset from edges
															// of the map in
															// pixels
										final CameraUpdate cu = CameraUpdateFactory
												.newLatLngBounds(bounds, padding);
										getMap().animateCamera(cu);
									}
								} catch (Exception e) {
								}
							}
						});
			}

			// Haunt pins open FragHauntsDetails. Listing pins open the details or location-details
			// screen, depending on their "1" flag.
			getMap().setOnInfoWindowClickListener(
					new GoogleMap.OnInfoWindowClickListener() {

						@Override
						public void onInfoWindowClick(Marker marker) {
							if (mMarker.get(marker) instanceof HauntsData) {
								gotoLocationDetails((HauntsData) mMarker.get(marker));
								return;
							}
							HauntsListData mMarkerDataTemp = (HauntsListData) mMarker
									.get(marker);
							if (mMarkerDataTemp.getIsHaunt().equalsIgnoreCase("1")) {
								gotoLocationDetails(mMarkerDataTemp);
							} else {
								gotoHauntLocationDetails(mMarkerDataTemp);
							}
						}
					});

			

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
		}

		@Override
		protected void onCancelled(LatLng[] result) {
			super.onCancelled(result);
		}
	}

	// Re-enables the activity's checkbox; a host that is not a TabsActivity is tolerated by the
	// empty catch.
	public void hideVisibility() {
		try {
			((TabsActivity) getActivity()).mcheckBox.setEnabled(true);

		} catch (Exception e) {
		}
		mloading.setVisibility(View.GONE);
	}

	// Checks and disables the activity's checkbox while work is in progress, then shows the
	// loading view.
	public void displayLoading() {
		try {
			CheckBox mCheckBox = ((TabsActivity) getActivity()).mcheckBox;
			mCheckBox.setChecked(true);
			mCheckBox.setEnabled(false);
		} catch (Exception e) {
		}
		mloading.setVisibility(View.VISIBLE);
	}

	// Initializes Maps, empties the map container and adds or replaces a new map fragment that
	// reports back to this fragment. This fragment is also its target, with request code 100. The
	// Play Services exception shows an alert; other failures are printed. The camera then moves to
	// a fixed coordinate.
	public void loadMap() {
		try {
			MapsInitializer.initialize(getActivity());
			ViewGroup v = (ViewGroup) getView().findViewById(R.id.mapContainer);
			v.removeAllViews();
			if (getChildFragmentManager().findFragmentById(R.id.mapContainer) == null) {
				mapSupportFragment = MySupportMapFragment.newInstatnce(
						new Bundle(), this);
				mapSupportFragment.setTargetFragment(this, 100);
				if (getArguments() != null) {
					mapSupportFragment.setArguments(getArguments());
				}
				getChildFragmentManager().beginTransaction()
						.add(R.id.mapContainer, mapSupportFragment).commit();
			} else {
				mapSupportFragment = MySupportMapFragment.newInstatnce(
						new Bundle(), this);
				mapSupportFragment.setTargetFragment(this, 100);
				if (getArguments() != null) {
					mapSupportFragment.setArguments(getArguments());
				}
				getChildFragmentManager().beginTransaction()
						.replace(R.id.mapContainer, mapSupportFragment)
						.commit();
			}
		} catch (GooglePlayServicesNotAvailableException e) {
			Utils.showAlertMessage(getActivity(), getString(R.string.please_install_google_play_service_apk_from_market));
		} catch (Exception e) {
			e.printStackTrace();
		}
		animateToLocation(new LatLng(38.891367, -90.184379));
	}
	
	// Renders a view to an ARGB_8888 bitmap of its measured size. It uses the display's pixel size
	// as the measure and layout bounds. The context must be an Activity because of the cast.
	public static Bitmap createDrawableFromView(Context context, View view) {
	    DisplayMetrics displayMetrics = new DisplayMetrics();
	    ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
	    view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	    view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
	    view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
	    view.buildDrawingCache();
	    Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

	    Canvas canvas = new Canvas(bitmap);
	    view.draw(canvas);

	    return bitmap;
	}

}
