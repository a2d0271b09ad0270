/*
 * Shows haunt locations on a Google map beside a horizontal strip of categories and a grid of the
 * selected category's listings. After a one-second delayed start the views are wired up, and a
 * single Volley request loads categories and haunts. The response then builds the map fragment,
 * selects the default category and draws markers. Each category change refills the grid and
 * restarts a background task that clears the map, adds numbered pins for the category's listings
 * plus one pin per haunt, and records each marker's data in mMarker. That lookup feeds the custom
 * info windows and the info-window clicks, which open detail fragments in the parent's child
 * container.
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
 * Implements MapMessage so the map fragment can hand over its GoogleMap through setMap and report
 * positions through onLocatinChange.
 */
@SuppressLint({"ValidFragment", "NewApi"})
public class BackUPFragHaunts extends BaseFragment implements MySupportMapFragment.MapMessage, View.OnClickListener {

	// Fixed factor used by getPixelsFromDp in place of the display density.
	private static float scale = 1.5f;
	// Marker whose info window was built last; the image callbacks re-show its window once a
	// picture arrives.
	private Marker mCurrentMarker;
	protected int count=0;
	// Strip index read by moveLeft and moveRight before stepping.
	protected int currentPos = 0;
	// Every haunt from the response; SetUpPins pins all of them whatever category is selected.
	protected List<HauntsData> mHauntsDataList = new ArrayList<HauntsData>();
	// Categories from the response; while this is empty, setTheFragment calls the web service.
	protected List<HauntsCategoryData> mHauntsCategoryList = new ArrayList<HauntsCategoryData>();
	protected List<HauntsListData> mHauntsDatalistList = new ArrayList<HauntsListData>();
	protected GridView m_GalleryListing;
	protected CenterLockHorizontalScrollview m_Categories;
	protected CategoryAdapter m_CategoryAdapter;
	protected View mCurrentView;
	protected GoogleMap map;
	protected ImageView btnLeft;
	protected ImageView btnRight;
	protected ImageDataAdapter m_ImageDataAdapter;
	protected MySupportMapFragment mapSupportFragment;
	private MapWrapperLayout mapWrapperLayout;
	// Builds the whole info window from the data stored for the marker in mMarker. Because
	// getInfoWindow returns a view, the map uses it instead of its default frame. HauntsData and
	// HauntsListData entries get different title and address lines.
	GoogleMap.InfoWindowAdapter mInfoWindowAdapter = new GoogleMap.InfoWindowAdapter() {

		@Override
		public View getInfoWindow(Marker marker) {

			// Inflated without a parent because the map renders the returned view itself.
			View v = LayoutInflater.from(getActivity()).inflate(R.layout.haunts_info_window, null);
			ImageView image = ViewUtils.findViewById(v, R.id.image_location);
			ImageView view = ViewUtils.findViewById(v,R.id.icon_arrow);
			TextView name_location = ViewUtils.findViewById(v,R.id.name_location);
			TextView address_location = ViewUtils.findViewById(v,R.id.address_location);
			TextView address = ViewUtils.findViewById(v,R.id.street_address);
			TextView secondary_address = ViewUtils.findViewById(v,R.id.secondary_address);
			TextView contactnum=ViewUtils.findViewById(v,R.id.contactnum);
			// Any value that is not a HauntsListData is cast to HauntsData, so mMarker must hold
			// only these two types.
			if (!(mMarker.get(marker) instanceof HauntsListData)) {

				HauntsData mData = (HauntsData) mMarker.get(marker);
				// ToursData is filled from the haunt's address fields so that its getAddressCSZ
				// can supply the secondary address line.
				ToursData t= new ToursData();

				address_location.setText("");
				// The image loads asynchronously. The map shows an info window as a snapshot of
				// the view, so the callback below has to re-show the window for the loaded picture
				// to appear.
				ImageDownloading i=new ImageDownloading(BackUPFragHaunts.this.getActivity());
				i.setFallBackImage(new ImageWorker.ImageFallBack() {

					@Override
					public void imageCallback(Bitmap bmp, ImageView imageview) {
						if (imageview != null) {
							imageview.setImageBitmap(bmp);
						}
						// refresh the open info window once the image has loaded
						if (mCurrentMarker != null && mCurrentMarker.isInfoWindowShown()) {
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
				name_location.setText("Favorite Haunt");
				address.setText(mData.getAddress1());
				address_location.setText(mData.getTitle());
				secondary_address.setText(t.getAddressCSZ());
				contactnum.setText(t.getPhone());
			

			} else {
				HauntsListData mData = (HauntsListData) mMarker.get(marker);
				ToursData t= new ToursData();
				t.setAddress1(mData.getAddress1());
				t.setCity(mData.getCity());
				t.setState(mData.getState());
				t.setZipcode(mData.getZipcode());
				t.setPhone(mData.getPhone());
				ImageDownloading i=new ImageDownloading(BackUPFragHaunts.this.getActivity());
				i.setFallBackImage(new ImageWorker.ImageFallBack() {

					@Override
					public void imageCallback(Bitmap bmp, ImageView imageview) {
						if (imageview != null) {
							imageview.setImageBitmap(bmp);
						}
						// refresh the open info window once the image has loaded
						if (mCurrentMarker != null && mCurrentMarker.isInfoWindowShown()) {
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
			}

			// Registers this view with the wrapper layout for this marker before the map draws it.
			mapWrapperLayout.setMarkerWithInfoWindow(marker, v);
			// Remembered so the image callbacks know which open window to refresh.
			mCurrentMarker = marker;
			return v;

		}

		@Override
		public View getInfoContents(Marker marker) {

			// The map consults this only when getInfoWindow returns null, and getInfoWindow always
			// returns a view.
			return null;
		}
	};
	// Last position reported through onLocatinChange.
	private LatLng currentLatlng = null;
	// Links each marker on the map to the HauntsData or HauntsListData it was made from; SetUpPins
	// clears and refills it together with the map.
	private final Map<Marker, Object> mMarker = new HashMap<Marker, Object>();
	// Loading panel found in StartMyFrag.onPreExecute; displayLoading and hideVisibility
	// dereference it, so neither can run before that.
	LinearLayout mloading;
	// Last category index passed to setUpMarkers or chosen in the strip. It stays -1 until then,
	// which tells setMap there is nothing to draw yet.
	private int pos = -1;
	private int prevLocation;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mCurrentView = inflater.inflate(R.layout.route_details, null);
		return mCurrentView;
	}

	@Override
	public void onCreate(Bundle mbundle) {
		super.onCreate(mbundle);


		// Adapters are created before any view exists, so setTheFragment can attach them and
		// callWS can fill them.
		m_CategoryAdapter = new CategoryAdapter(getActivity());
		m_ImageDataAdapter = new ImageDataAdapter(getActivity());

		title = "HAUNTS";

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks, which otherwise run
		// one at a time on these platform versions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			new StartMyFrag().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			new StartMyFrag().execute();
		}
	}

	// Moves the camera to the given point at zoom 8 after a 200 ms delay. The Handler binds to the
	// calling thread's looper, so this must be called from a thread that has one, such as the main
	// thread.
	protected void animateToLocation(final LatLng mLatLng) {

		Handler mHandler = new Handler();
		Runnable mRunnable = new Runnable() {

			@Override
			public void run() {
				try {
					CameraPosition.Builder builder = new CameraPosition.Builder();

					builder.zoom(8.0f);

					builder.target(mLatLng);
					getMap().getUiSettings().setCompassEnabled(false);
					getMap().getUiSettings().setZoomControlsEnabled(false);
					getMap().animateCamera(CameraUpdateFactory.newCameraPosition(builder.build()));

					// Reinstalls the info window adapter only while attached, since building the
					// windows needs the activity.
					if (getActivity() != null)
						setInfoWindowAdapter();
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

	// Rounds scale * dp to the nearest int: 10 dp gives 15.0 + 0.5, which is cast down to 15, and
	// 3 dp gives 4.5 + 0.5 = 5.
	public static int getPixelsFromDp(Context context, float dp) {
		return (int) (scale * dp + 0.5f);
	}

	// Binds the arrows, grid and category strip and installs their listeners. It then either loads
	// data or, when categories are already held, just hides the loading panel. Runs from
	// StartMyFrag.onPostExecute once the view exists.
	private void setTheFragment() {
		btnLeft = (ImageView) mCurrentView.findViewById(R.id.leftArrow1);
		btnRight = (ImageView) mCurrentView.findViewById(R.id.rightArrow1);
		
		mapWrapperLayout = (MapWrapperLayout)ViewUtils.findViewById(mCurrentView,R.id.map_relative_layout);
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);

		m_GalleryListing = (GridView) mCurrentView.findViewById(R.id.hImagesList);
		m_GalleryListing.setAdapter(m_ImageDataAdapter);

		m_Categories = (CenterLockHorizontalScrollview) mCurrentView.findViewById(R.id.hDataListRouteDetails);
		m_Categories.setAdapter(getActivity(), m_CategoryAdapter);
		m_Categories.setOnItemSelectedListener(new CenterLockHorizontalScrollview.OnItemSelectedListener() {

			@Override
			public void onItemSelected(ListAdapter adapter, int position) {

				// Arrow state follows the index: with four categories, index 0 disables left and
				// index 3 disables right.
				if (position == 0)
					btnLeft.setEnabled(false);
				else
					btnLeft.setEnabled(true);

				if (position == m_CategoryAdapter.getCount()-1)
					btnRight.setEnabled(false);
				else
					btnRight.setEnabled(true);

				try {
					setUpMarkers(position);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Re-setting the adapter makes the grid redraw with the listings setUpMarkers just
				// loaded.
				m_GalleryListing.setAdapter(m_ImageDataAdapter);
				// Kept so setMap can redraw this category once the map arrives.
				pos = position;
			}

			// Clicks are handled the same way as selections.
			@Override
			public void onItemClick(ListAdapter adapter, int position) {

				if (position == 0)
					btnLeft.setEnabled(false);
				else
					btnLeft.setEnabled(true);

				if (position == m_CategoryAdapter.getCount()-1)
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
			public void onItemClick(AdapterView<?> adapter, View arg1, int position, long arg3) {
				// Opens the detail screen for the tapped listing in the parent's child container.
				// The back stack entry lets back return here, and commitAllowingStateLoss does not
				// throw if the state is already saved.
				prevLocation = position;
				String title = m_ImageDataAdapter.getItem(position).getTitle();
				String id = m_ImageDataAdapter.getItem(position).getId();
				FragHauntsLocationDetails mDetails = FragHauntsLocationDetails.newInstance(title, id);
				getParentFrag(BackUPFragHaunts.this).beginTransaction().replace(R.id.child_container, mDetails).addToBackStack(null).commitAllowingStateLoss();

			}
		});

		// Categories stay in the field when the view is rebuilt, so the request is sent only while
		// none are held.
		if (mHauntsCategoryList.isEmpty())
			callWS();
		else
			hideLoading();
	}

	// Fetches categories and haunts with one Volley request. The lists are cleared first so a
	// repeated call does not duplicate entries.
	private void callWS() {
		mHauntsCategoryList.clear();
		mHauntsDataList.clear();
		mHauntsDatalistList.clear();

		JsonObjectRequest mRequest = new JsonObjectRequest(BaseURL.HAUNTS, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {

				// The map fragment is created only once data has arrived.
				loadMap();

				hideLoading();
				// Index of the first category flagged default; stays -1 when none is flagged.
				int default_selection = -1;
				try {

					// A missing or malformed listing_categories array stops parsing at that point
					// but keeps any categories already added; the haunts array is parsed
					// independently below.
					JSONArray mList = response.getJSONArray("listing_categories");

					for (int i = 0; mList != null && i < mList.length(); i++) {
						JSONObject mHashMap = mList.getJSONObject(i);
						HauntsCategoryData mTeCategoryData = new HauntsCategoryData(mHashMap);
						// Only the first default counts: with flags on indices 1 and 3,
						// default_selection becomes 1.
						if (mTeCategoryData.isDefaultCateogry() && default_selection == -1) {
							default_selection = i;
						}
						mHauntsCategoryList.add(mTeCategoryData);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				m_CategoryAdapter.addditems(mHauntsCategoryList);
				m_Categories.notifyMe();
				try {
					JSONArray mList = response.getJSONArray("haunts");
					for (int i = 0; mList != null && i < mList.length(); i++) {
						JSONObject mData = mList.getJSONObject(i);
						HauntsData mTeCategoryData = new HauntsData(mData);
						mHauntsDataList.add(mTeCategoryData);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				try {
					if (mHauntsCategoryList.size() > 0) {
						// With no default category, -1 goes here and on to SetUpMarkers.
						// setUpMarkers still proceeds, because -1 is below any count, and it reads
						// the strip's own selected item.
						m_Categories.setSelection(default_selection);
					}
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

						// Markers are drawn after a 200 ms pause; see SetUpMarkers.
						new SetUpMarkers().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Integer.valueOf(default_selection));
					} else {
						new SetUpMarkers().execute(Integer.valueOf(default_selection));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				showError(error);

			}
		});
		// Tagged with this fragment so the request can be cancelled by tag through the Volley
		// queue.
		mRequest.setTag(this);
		MyVolley.getRequestQueue().add(mRequest);

	}

	@Override
	public void onLocatinChange(Location location) {
		// Updates are ignored until the map has been set; after that the camera centres on the
		// reported position.
		if (location != null && getMap() != null) {
			currentLatlng = new LatLng(location.getLatitude(), location.getLongitude());
			animateToLocation(currentLatlng);
		}
	}

	// Receives the map from MySupportMapFragment. If a category was chosen before the map was
	// ready, its markers are drawn now.
	@Override
	public void setMap(GoogleMap map) {
		this.map = map;
		if (pos != -1)
			try {
				setUpMarkers(pos);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	@Override
	public GoogleMap getMap() {

		return map;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftArrow1:
			moveLeft();
			break;
		case R.id.rightArrow1:
			moveRight();
			break;
			case R.id.btnBack:
			// Pops the parent's child back stack to return to the previous screen.
			getParentFragment().getChildFragmentManager().popBackStack();
			break;

		default:
			break;
		}
	}

	private void moveLeft() {
		currentPos = m_Categories.getSelectedItemPosition();

		// Steps one place left and never below index 0.
		if (currentPos > 0)
			m_Categories.setSelection(m_Categories.getSelectedItemPosition() - 1);

	}

	private void moveRight() {
		currentPos = m_Categories.getSelectedItemPosition();
		// Steps one place right and never past the last index: with 5 categories, index 4 stays
		// put.
		if (currentPos < m_CategoryAdapter.getCount()-1)
			m_Categories.setSelection(m_Categories.getSelectedItemPosition() + 1);
	}

	// Synchronized so two callers cannot fill the grid and restart the pin task at the same time.
	// The grid is filled from the category at the strip's selected index, while position is stored
	// in pos and checked against the count.
	public synchronized void setUpMarkers(int position) {
		// A detached fragment has no views to fill, so nothing happens.
		if (getActivity() != null) {

			this.pos = position;
			if (position < m_CategoryAdapter.getCount()) {

				HauntsCategoryData l = null;
				try {
					l = m_CategoryAdapter.getItem(m_Categories.getSelectedItemPosition());
				} catch (ArrayIndexOutOfBoundsException e) {
					if (Logger.DEBUG)
						e.printStackTrace();
					return;
				}

				List<HauntsListData> mHauntsDatalistList = l.getListData();
				m_ImageDataAdapter.additems(mHauntsDatalistList);
				TextView mTextView = (TextView) getView().findViewById(R.id.gallery_empty);
				// The empty label is shown only when the category has no listings, and it carries
				// the category's getStr text.
				getView().findViewById(R.id.gallery_empty).setVisibility(m_ImageDataAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
				try {
					mTextView.setText("" + l.getStr());

				} catch (Exception e) {

				}
				// Without a map the grid is still refreshed but no pins are drawn; setMap calls
				// back here once the map arrives.
				if (mapSupportFragment != null && getMap() != null) {
					// A pin task still running is cancelled, so only the newest one draws pins.
					if (mPinsTask != null) {
						mPinsTask.cancel(true);
					}
					mPinsTask = new SetUpPins();
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

						mPinsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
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

	// Redraws the map for the selected category. onPreExecute clears the map and mMarker,
	// doInBackground prepares marker options, and onPostExecute adds the markers in order and
	// records each one's data.
	class SetUpPins extends AsyncTask<Void, Void, LatLng[]> {
		List<HauntsListData> mListingDataList;
		/**
		 * Captured when the task is constructed, which setUpMarkers does only after checking that
		 * getMap() is non-null.
		 */
		final GoogleMap map2 = getMap();
		/**
		 * Numbered pins, one per listing of the selected category, in list order.
		 */
		List<MarkerOptions> listingMarkerList = new ArrayList<MarkerOptions>();
		/**
		 * Fixed-icon pins, one per haunt in mHauntsDataList, in list order.
		 */
		List<MarkerOptions> hauntMarkerList = new ArrayList<MarkerOptions>();

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

			displayLoading();
			setInfoWindowAdapter();

			map2.getUiSettings().setMyLocationButtonEnabled(false);
			getMap().getUiSettings().setZoomControlsEnabled(false);
			// Clearing mMarker together with the map keeps the lookup limited to markers currently
			// shown.
			map2.clear();
			mMarker.clear();

		}

		@Override
		protected LatLng[] doInBackground(Void... params) {

			// Reads the selection again, so the task follows the strip as it stands when the task
			// runs.
			HauntsCategoryData l=null;
			try
			{
				l=m_CategoryAdapter.getItem(m_Categories.getSelectedItemPosition());
			}catch(ArrayIndexOutOfBoundsException e)
			{
				e.printStackTrace();
				// Returning here leaves both option lists empty, so onPostExecute adds no markers.
				return null;
			}



			mListingDataList = l.getListData();
			int count = 0;
			BitmapDescriptor bitmapMarker = BitmapDescriptorFactory.fromResource(R.drawable.map_pin);
			listingMarkerList.clear();

			// numbered pins for the selected category
			for (int i = 0; i < mListingDataList.size(); i++) {
				HauntsListData mData = mListingDataList.get(i);
				double lat = mData.getLatitude();
				double lon = mData.getLongitude();
				LatLng ll = new LatLng(lat, lon);

				// Numbers are 1-based: the first listing's pin shows 1 and the tenth shows 10.
				count++;
				// Each pin's label view is drawn into a bitmap by createDrawableFromView, which
				// needs an Activity context.
				View numbersView = LayoutInflater.from(getActivity()).inflate(R.layout.map_pin_numbers, null);
				TextView txt_number = ViewUtils.findViewById(numbersView, R.id.txt_number);
				txt_number.setText(count + "");

				bitmapMarker = BitmapDescriptorFactory.fromBitmap(createDrawableFromView(getActivity(), numbersView));

				MarkerOptions markerOptions = new MarkerOptions().position(ll).icon(bitmapMarker);
				listingMarkerList.add(markerOptions);

			}
			hauntMarkerList.clear();
			BitmapDescriptor bitmapMarker1 = BitmapDescriptorFactory.fromResource(R.drawable.marker_haunts);

			for (int i = 0; i < mHauntsDataList.size(); i++) {
				HauntsData mData = mHauntsDataList.get(i);
				double lat = mData.getLatitude();
				double lon = mData.getLongitude();
				LatLng ll = new LatLng(lat, lon);

				MarkerOptions markerOptions = new MarkerOptions().position(ll).icon(bitmapMarker1);
				hauntMarkerList.add(markerOptions);

			}
			prevLocation = pos;
			

			// The result carries nothing; onPostExecute works from the lists filled above.
			return null;
		}

		@Override
		protected void onPostExecute(LatLng[] result) {
			hideVisibility();
			super.onPostExecute(result);

			// type becomes each marker's title: 0 for listings and 1 for haunts. With 3 listings
			// and 2 haunts, five markers are added, titled 0, 0, 0, 1, 1.
			int type = 0;
			int j = 0;

			// The outer loop adds listing markers until j passes the end of the list. The inner
			// loop then adds haunt markers and, when done, installs the camera and click
			// listeners. Its breaks leave both loops, and an index exception also ends them.
			while (true) {
				try {
					if (j < listingMarkerList.size()) {
						Marker mark = map2.addMarker(listingMarkerList.get(j));
						mark.setTitle(Integer.toString(type));
						// listingMarkerList was built in the same order as mListingDataList, so
						// index j names the same item in both.
						mMarker.put(mark, mListingDataList.get(j));

						j++;

					} else {
						type = 1;
						j = 0;
						while (true) {
							try {
								if (j < hauntMarkerList.size()) {

									Marker mark = map2.addMarker(hauntMarkerList.get(j));
									mark.setTitle(Integer.toString(type));
									// hauntMarkerList parallels mHauntsDataList by index in the
									// same way.
									mMarker.put(mark, mHauntsDataList.get(j));

									j++;

								} else {
									// The camera fit waits for the next layout pass so the map
									// view has a size for newLatLngBounds.
									final View mapView = mapSupportFragment.getView();
									if (mapView != null && mapView.getViewTreeObserver().isAlive()) {
										mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

											@SuppressWarnings("deprecation")
											@SuppressLint("NewApi")
											@Override
											public void onGlobalLayout() {
												try {
													// Removed first so the fit runs only once per task.
													mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

													LatLngBounds.Builder builder = new LatLngBounds.Builder();
													for (Marker marker : mMarker.keySet()) {
														builder.include(marker.getPosition());
													}
													// With no markers, build() throws
													// IllegalStateException; the empty catch swallows it
													// and the camera stays put.
													LatLngBounds bounds = builder.build();
													int padding = 100; // offset from
													// edges of the
													// map in pixels
													CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
													getMap().animateCamera(cu);
												} catch (Exception e) {

												}

											}
										});
									}
									// HauntsData markers open FragHauntsDetails, and other markers
									// are treated as HauntsListData and open
									// FragHauntsLocationDetails.
									getMap().setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

										@Override
										public void onInfoWindowClick(Marker marker) {

											if (mMarker.get(marker) instanceof HauntsListData) {
												HauntsListData mMarkerDataTemp = (HauntsListData) mMarker.get(marker);

												if (mMarkerDataTemp.getIsHaunt().equalsIgnoreCase("1")) {

													gotoLocationDetails(mMarkerDataTemp);
													return;
												}
											}

											if (mMarker.get(marker) instanceof HauntsData) {

												HauntsData mMarkerData = (HauntsData) mMarker.get(marker);
												gotoLocationDetails(mMarkerData);
											} else {
												HauntsListData mMarkerData = (HauntsListData) mMarker.get(marker);
												gotoLocationDetails(mMarkerData);

											}

										}
									});

									break;
								}
							} catch (ArrayIndexOutOfBoundsException e) {
								e.printStackTrace();

								break;
							} catch (IndexOutOfBoundsException e) {
								break;
							}

						}

						break;
					}
				} catch (ArrayIndexOutOfBoundsException e) {
					e.printStackTrace();

					break;
				} catch (IndexOutOfBoundsException e) {
					break;
				}
			}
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

	// Both overloads replace the parent's child container and push a back-stack entry; this one
	// opens FragHauntsDetails for a haunt.
	protected void gotoLocationDetails(HauntsData mMarkerData) {
		FragHauntsDetails mDetails = FragHauntsDetails.newInstance(mMarkerData.getTitle(), mMarkerData.getId());
		getParentFrag(BackUPFragHaunts.this).beginTransaction().replace(R.id.child_container, mDetails).addToBackStack(null).commitAllowingStateLoss();

	}

	// This one opens FragHauntsLocationDetails for a category listing, as the grid click does.
	protected void gotoLocationDetails(HauntsListData mMarkerData) {
		FragHauntsLocationDetails mDetails = FragHauntsLocationDetails.newInstance(mMarkerData.getTitle(), mMarkerData.getId());
		getParentFrag(BackUPFragHaunts.this).beginTransaction().replace(R.id.child_container, mDetails).addToBackStack(null).commitAllowingStateLoss();
	}
	// Delays the first marker drawing by 200 ms off the main thread. On the main thread it then
	// runs setUpMarkers with the passed index, reinstalls the info window adapter, hides the
	// loading panel and moves the camera to a fixed point.
	class SetUpMarkers extends AsyncTask<Integer, Void, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			displayLoading();

		}

		@Override
		protected Integer doInBackground(Integer... params) {
			try
			{
				Thread.sleep(200);
			}catch(Exception e)
			{
				
			}
			// The index passes through unchanged.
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

	// Waits one second in the background and then calls setTheFragment on the main thread.
	class StartMyFrag extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Must be looked up before displayLoading, which dereferences mloading.
			mloading = (LinearLayout) mCurrentView.findViewById(R.id.gifDecoderView3);

			displayLoading();

		}

		@Override
		protected Void doInBackground(Void... paramArrayOfParams) {
			try {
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

	// Hides the loading panel and re-enables the checkbox that displayLoading disabled. Any
	// failure to reach the checkbox, such as a different host activity, is ignored.
	public void hideVisibility() {
		

		try {
			((TabsActivity) getActivity()).mcheckBox.setEnabled(true);

		} catch (Exception e) {

		}

		mloading.setVisibility(View.GONE);
	}

	public void displayLoading() {
		
		try {
			// A host that is not a TabsActivity throws ClassCastException, which is swallowed;
			// only the panel is then shown.
			CheckBox mCheckBox = ((TabsActivity) getActivity()).mcheckBox;
			mCheckBox.setChecked(true);
			mCheckBox.setEnabled(false);

		} catch (Exception e) {

		}

		mloading.setVisibility(View.VISIBLE);
	}

	// Creates a fresh map fragment in mapContainer, adding it when the container holds none and
	// replacing the existing one otherwise, then queues the fixed camera move. The new fragment
	// gets this fragment as callback and target with request code 100, plus this fragment's
	// arguments.
	public void loadMap() {
	
		try {

			MapsInitializer.initialize(getActivity());
			ViewGroup v = (ViewGroup) getView().findViewById(R.id.mapContainer);
			// Child views are removed so the container holds nothing but the new map fragment.
			v.removeAllViews();
			if (getChildFragmentManager().findFragmentById(R.id.mapContainer) == null) {
				mapSupportFragment = MySupportMapFragment.newInstatnce(new Bundle(), BackUPFragHaunts.this);
				mapSupportFragment.setTargetFragment(BackUPFragHaunts.this, 100);
				if (getArguments() != null)
					mapSupportFragment.setArguments(getArguments());
				
				getChildFragmentManager().beginTransaction().add(R.id.mapContainer, mapSupportFragment).commit();
			} else {
				mapSupportFragment = MySupportMapFragment.newInstatnce(new Bundle(), BackUPFragHaunts.this);
				mapSupportFragment.setTargetFragment(BackUPFragHaunts.this, 100);
				if (getArguments() != null)
					mapSupportFragment.setArguments(getArguments());
				
				getChildFragmentManager().beginTransaction().replace(R.id.mapContainer, mapSupportFragment).commit();
			}

		} catch (GooglePlayServicesNotAvailableException e) {
			// Without Google Play services the user sees an alert and no map fragment is added.
			Utils.showAlertMessage(getActivity(), getString(R.string.please_install_google_play_service_apk_from_market));
		} catch (Exception e) {
			e.printStackTrace();
		}

		animateToLocation(new LatLng(38.891367, -90.184379));

	}

	// Renders a view into a bitmap of its measured size. The screen dimensions are passed as raw
	// measure specs whose mode bits are zero, which means UNSPECIFIED, so the view measures to its
	// content size.
	public static Bitmap createDrawableFromView(Context context, View view) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
		view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
		view.buildDrawingCache();
		// ARGB_8888 keeps the view's transparent areas transparent on the map.
		Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);

		return bitmap;
	}
}
