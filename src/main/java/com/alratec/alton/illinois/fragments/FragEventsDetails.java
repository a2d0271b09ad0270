/*
 * Shows the detail screen for one event. onActivityCreated binds the views, adds a child map
 * fragment, then requests the event by id through Volley; the first object of the JSON array
 * answer goes to setData. setData fills the title, HTML description, date text, phone and venue,
 * moves the map to the venue and refills mImagesArray. The pager adapter, the gallery counter and
 * the arrow buttons all read that one list, so after changing it the adapter must be notified and
 * checkArrows called. Venue coordinates may arrive before or after the GoogleMap is ready, so
 * mLatLng is kept and setMap replays animateToLocation.
 */
package com.alratec.alton.illinois.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.custom.components.MapWrapperLayout;
import com.android.utils.JsonUtils;
import com.android.utils.bitmapfun.Images;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.alratec.alton.illinois.R;
import com.alratec.alton.illinois.fragments.provider.tours.ToursData;
import com.alratec.alton.illinois.utils.BaseURL;
import com.alratec.alton.illinois.utils.Utils;
import com.alratec.alton.illinois.utils.ViewUtils;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragEventsDetails extends BaseFragment implements
		View.OnClickListener, ViewPager.OnPageChangeListener, MySupportMapFragment.MapMessage {

	/**
	 * Keys of the arguments bundle; EVENT_TITLE is read in onCreate and EVENT_ID in callWs.
	 */
	public static final String START_DATE = "startdate";
	public static final String END_DATE = "enddate";
	public static final String EVENT_ID = "event_id";
	public static final String EVENT_TITLE = "title";

	protected EventImageDataAdapter mImageDataAdapter;
	protected ViewPager mPager;

	protected HashMap<String, String> mHashMap;

	protected ImageView mBtnNext;
	protected ImageView mBtnPrev;

	/**
	 * Page index kept current by onPageScrolled and onPageSelected; the arrow click handlers step
	 * from it.
	 */
	int mCurrentPostion;
	protected TextView mTxtNumber;
	/**
	 * Each entry holds one "image" key with a URL. The pager adapter builds its pages from this
	 * list and its size drives the gallery count and the arrows, so it is cleared and refilled in
	 * place, never replaced.
	 */
	final private List<Map<String, String>> mImagesArray = new ArrayList<Map<String, String>>();
	protected View mCurrentView;
	protected Button m_Preview_Gallery;
	protected ImageView m_Preview_Map;
	protected ImageView mImageShare;
	protected SectionsPagerAdapter mSectionsPagerAdapter;
	protected TextView mTxtDateTime;
	protected TextView mTxtLocation;
	/**
	 * Opened by openDetailInWeb when the venue title or the activity's title is tapped; while it
	 * stays empty a tap does nothing.
	 */
	String webDetailUrl = "";

	/**
	 * Static, so every instance shares them and each newInstance call overwrites them.
	 */
	private static String eventstartdate;
	private static String eventenddate;

	protected WebView mWebEventDetail;

	private MySupportMapFragment mapSupportFragment;
	private GoogleMap googleMap;

	/**
	 * Because getInfoWindow returns a view, the map uses it for the whole window and never asks
	 * getInfoContents; the window shows the marker's latitude and longitude.
	 */
	GoogleMap.InfoWindowAdapter mInfoWindowAdapter = new GoogleMap.InfoWindowAdapter() {

		@Override
		public View getInfoWindow(Marker marker) {
			View v = LayoutInflater.from(getActivity()).inflate(
					R.layout.event_map_info_layout, null);
			LatLng latLng = marker.getPosition();
			TextView tvLat = (TextView) v.findViewById(R.id.tv_lat);
			TextView tvLng = (TextView) v.findViewById(R.id.tv_lng);
			tvLat.setText("Latitude:" + latLng.latitude);
			tvLng.setText("Longitude:" + latLng.longitude);
			return v;
		}

		@Override
		public View getInfoContents(Marker marker) {
			return null;
		}
	};

	/**
	 * The start and end are kept in static fields as well as in the arguments bundle; the dates
	 * shown come from the event detail answer.
	 */
	public static FragEventsDetails newInstance(String id, String title,
			String start, String end) {
		eventstartdate = start;
		eventenddate = end;
		FragEventsDetails f = new FragEventsDetails();
		Bundle bundle = new Bundle();
		bundle.putString(EVENT_ID, id);
		bundle.putString(EVENT_TITLE, title);

		bundle.putString(START_DATE, eventstartdate);
		bundle.putString(END_DATE, eventenddate);
		f.setArguments(bundle);
		return f;
	}

	/**
	 * getArguments must not be null here, so the fragment has to be made through newInstance;
	 * title replaces the inherited title with the one passed in.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.isUpper = false;
		this.title = getArguments().getString(EVENT_TITLE);

	};

	private MapWrapperLayout mapWrapperLayout;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept in mCurrentView because setTheFragment and setData look up all their views in it,
		// not through getView.
		mCurrentView = inflater.inflate(R.layout.event_details, null);
		return mCurrentView;
	}

	/**
	 * Runs from onActivityCreated before callWs, so every view setData writes to is already bound
	 * when the answer arrives. The gallery count shown here is the list size at that moment.
	 */
	private void setTheFragment() {
		mImageDataAdapter = new EventImageDataAdapter(getActivity());
		m_Preview_Gallery = (Button) ViewUtils.findViewById(mCurrentView,
				R.id.gallery);
		m_Preview_Gallery.setOnClickListener(this);
		m_Preview_Map = (ImageView) mCurrentView.findViewById(R.id.map);
		m_Preview_Map.setOnClickListener(this);

		mImageShare = (ImageView) mCurrentView.findViewById(R.id.share);
		mImageShare.setOnClickListener(this);

		mTxtNumber = (TextView) mCurrentView
				.findViewById(R.id.txtEventNumber);

		// This text, and the date and location texts below, are overwritten by setData; setData
		// also hides the number when the venue phone is empty.
		mTxtNumber.setText("(555) 555-0100");
		mTxtNumber.setAutoLinkMask(Linkify.PHONE_NUMBERS);
		Utils.removeUndeline(new TextView[] { mTxtNumber });

		mPager = (ViewPager) mCurrentView.findViewById(R.id.pagerView);

		m_Preview_Gallery.setText(Integer.toString(mImagesArray.size()));

		mSectionsPagerAdapter = new SectionsPagerAdapter(
				getChildFragmentManager());
		mPager.setAdapter(mSectionsPagerAdapter);
		mPager.setPageTransformer(true, new ViewUtils.DepthPageTransformer());

		mBtnNext = (ImageView) mCurrentView.findViewById(R.id.arrowRight);
		// Moves one page right, then disables the next arrow once mCurrentPostion is the last
		// index, else enables both arrows.
		mBtnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCurrentPostion <= mSectionsPagerAdapter.getCount() - 1) {
					setCurrentItem(mCurrentPostion + 1);
					if (mCurrentPostion == mSectionsPagerAdapter.getCount() - 1) {
						mBtnNext.setEnabled(false);
						mBtnPrev.setEnabled(true);
						mBtnPrev.setSelected(false);
						mBtnNext.setSelected(true);
					} else {
						mBtnNext.setEnabled(true);
						mBtnPrev.setEnabled(true);
						mBtnPrev.setSelected(false);
						mBtnNext.setSelected(false);
					}
				}

			}
		});
		mBtnPrev = (ImageView) mCurrentView.findViewById(R.id.arrowLeft);
		// Starts hidden because the first page is shown; setArrowsVisibility makes it visible
		// later when there are at least two images.
		mBtnPrev.setVisibility(View.INVISIBLE);

		mBtnPrev.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// From index 2 or more both arrows stay enabled; from index 1 it goes to page 0
				// and disables itself; at 0 nothing happens.
				if (mCurrentPostion > 1) {
					setCurrentItem(mCurrentPostion - 1);
					mBtnNext.setEnabled(true);
					mBtnPrev.setEnabled(true);
					mBtnPrev.setSelected(false);
					mBtnNext.setSelected(false);
				} else if (mCurrentPostion == 1) {
					setCurrentItem(mCurrentPostion - 1);
					mBtnNext.setEnabled(true);
					mBtnNext.setSelected(false);
					mBtnPrev.setEnabled(false);
					mBtnPrev.setSelected(true);
				}

			}
		});

		// Page events update mCurrentPostion and call checkArrows, which fixes arrow states after
		// a swipe as well as a tap.
		mPager.setOnPageChangeListener(this);
		mTxtDateTime = (TextView) mCurrentView
				.findViewById(R.id.txtdateTime);
		mTxtDateTime.setText("Friday, Sep 12, 2013 \n4pm to 7pm CST");
		mTxtLocation = (TextView) mCurrentView.findViewById(R.id.txtLocation);
		mTxtLocation
				.setText("Alton Museum of History & Art 2809 College Ave, Loomis Hall Alton. IL 62002");

		mapWrapperLayout = (MapWrapperLayout) mCurrentView
				.findViewById(R.id.map_relative_layout);

	}
	public void setCurrentItem(int index) {
		mPager.setCurrentItem(index, true);
	}
	/**
	 * getDimension returns pixels; dividing by the screen density turns them back into dp, so 24
	 * px on a density-2.0 screen gives 12, which is passed to Utils.loadHtmlContent with the HTML.
	 */
	private void loadTheWebView(String desc) {
		this.mWebEventDetail = (WebView) mCurrentView
				.findViewById(R.id.webEventDetails);
		mWebEventDetail.setBackgroundColor(Color.parseColor("#eeeeee"));
		float dp = getResources().getDimension(R.dimen.xx_small_label);
		float px = dp / getResources().getDisplayMetrics().density;
		Utils.loadHtmlContent(mWebEventDetail, desc, px);
	}

	/**
	 * A map fragment is added only when the container holds none, so a recreated view does not get
	 * a second one; it receives this fragment's arguments. When Play services are missing an alert
	 * is shown, but callWs still runs.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTheFragment();
		try {
			MapsInitializer.initialize(getActivity());
			if (getChildFragmentManager().findFragmentById(R.id.mapContainer) == null) {
				mapSupportFragment = MySupportMapFragment.newInstatnce(
						new Bundle(), this);
				mapSupportFragment.setTargetFragment(this, 100);
				if (getArguments() != null) {
					mapSupportFragment.setArguments(getArguments());
				}
				getChildFragmentManager().beginTransaction()
						.add(R.id.mapContainer, mapSupportFragment).commit();
			}

		} catch (GooglePlayServicesNotAvailableException e) {
			Utils.showAlertMessage(
					getActivity(),
					getString(R.string.please_install_google_play_service_apk_from_market));
		} catch (Exception e) {
			e.printStackTrace();
		}
		callWs();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gallery:
			loadTheGallery();
			break;

		case R.id.map:
			loadTheMap();
			break;
		case R.id.venue_title:
		case R.id.txtTitle:
			openDetailInWeb(webDetailUrl);
			break;
		}
	}

	void openDetailInWeb(String url) {
		if (url != null && url.length() > 0) {
			try {
				if (!url.startsWith("http") && !url.startsWith("https")) {
					url = "http://" + url;
				}

				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
						.parse(url));
				browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(browserIntent);
			} catch (Exception e) {

			}
		}

	}

	/**
	 * Highlights the map icon, unhighlights the camera icon, hides the image area and shows the
	 * map.
	 */
	private void loadTheMap() {
		m_Preview_Map.setImageDrawable(getActivity().getResources().getDrawable(
				R.drawable.btn_location_s4_h));
		m_Preview_Gallery.setBackgroundResource(R.drawable.btn_camera_s4);

		getView().findViewById(R.id.eventImage).setVisibility(View.GONE);
		mapWrapperLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * The reverse of loadTheMap, and it refreshes the arrows since they belong to the image pager.
	 */
	private void loadTheGallery() {
		m_Preview_Map.setImageDrawable(getActivity().getResources().getDrawable(
				R.drawable.btn_location_s4));
		m_Preview_Gallery
				.setBackgroundResource(R.drawable.btn_camera_s4_h);

		mapWrapperLayout.setVisibility(View.GONE);

		getView().findViewById(R.id.eventImage).setVisibility(View.VISIBLE);

		setArrowsVisibility();
	}

	/**
	 * Appends one "image" entry per URL in Images.imageUrls without clearing first, so each call
	 * adds the whole set again.
	 */
	private List<Map<String, String>> getDummyArrayList() {
		for (int i = 0; i < Images.imageUrls.length; i++) {

			HashMap<String, String> mHashMap = new HashMap<String, String>();
			mHashMap.put("image", Images.imageUrls[i]);
			mImagesArray.add(mHashMap);

		}
		return mImagesArray;
	}

	/**
	 * The state argument is ignored; arrows are rechecked against the last stored page.
	 */
	@Override
	public void onPageScrollStateChanged(int pos) {
		this.checkArrows(mCurrentPostion);

	}

	/**
	 * arg0 is the index of the leftmost visible page, so mCurrentPostion follows a drag before
	 * onPageSelected fires.
	 */
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		this.mCurrentPostion = arg0;

	}

	@Override
	public void onPageSelected(int pos) {
		this.mCurrentPostion = pos;
		this.checkArrows(pos);
	}

	/**
	 * With 3 images at pos 2, prev is enabled and next disabled; with 1 image both are disabled
	 * and then hidden; with 0, pos < -1 is false, so next is disabled.
	 */
	public void checkArrows(int pos) {

		final int count = mImagesArray.size();

		mBtnPrev.setEnabled(pos != 0);
		mBtnNext.setEnabled(mImagesArray.size() == 1 ? false : pos < count - 1);
		this.setArrowsVisibility();

	}

	public void setArrowsVisibility() {
		if (mImagesArray.size() < 2) {
			this.mBtnNext.setVisibility(View.GONE);
			this.mBtnPrev.setVisibility(View.GONE);
		} else {
			this.mBtnNext.setVisibility(View.VISIBLE);
			this.mBtnPrev.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Called with the map once it is ready; if setData already gave coordinates, they are applied
	 * now.
	 */
	@Override
	public void setMap(GoogleMap googleMap) {
		this.googleMap = googleMap;
		if (mLatLng != null) {
			animateToLocation(mLatLng);
		}

	}

	@Override
	public GoogleMap getMap() {
		return googleMap;
	}

	private LatLng currentLatlng = null;

	/**
	 * Keeps the device position only while a map exists.
	 */
	@Override
	public void onLocatinChange(Location mLocation) {
		if (mLocation != null && getMap() != null) {
			currentLatlng = new LatLng(mLocation.getLatitude(),
					mLocation.getLongitude());
		}

	}

	LatLng mLatLng = null;

	/**
	 * Stores the coordinates first so setMap can apply them later when the map is not ready yet.
	 * Each call adds a new marker at zoom 17 without removing earlier ones. The info window
	 * adapter needs the activity for its LayoutInflater.
	 */
	protected void animateToLocation(LatLng mLatLng) {
		this.mLatLng = mLatLng;
		if (getMap() != null) {
			CameraPosition.Builder builder = new CameraPosition.Builder();
			builder.zoom(17);
			builder.target(mLatLng);

			getMap().getUiSettings().setCompassEnabled(false);
			getMap().getUiSettings().setZoomControlsEnabled(false);
			getMap().addMarker(
					new MarkerOptions().position(mLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.star))
							 );

			getMap().animateCamera(CameraUpdateFactory.newCameraPosition(builder.build()));
			if (getActivity() != null)
				setInfoWindowAdapter();
		}
	}

	public void setInfoWindowAdapter() {
		getMap().setInfoWindowAdapter(mInfoWindowAdapter);
	}
	private final String TAG = FragEventsDetails.class.getSimpleName();

	/**
	 * Sends the id under the query key "event_ID". The request is tagged with this fragment so the
	 * queue can cancel it by tag. An empty answer shows a toast and an error; an exception thrown
	 * by setData is caught and shown as an error.
	 */
	public void callWs() {
		if (getArguments() != null && getArguments().getString(EVENT_ID) != null) {
			showLoading();
			Bundle b = new Bundle();

			String eventId = getArguments().getString(EVENT_ID);
			b.putString("event_ID", eventId);

			JsonArrayRequest mRequest = new JsonArrayRequest(
					Utils.encodeUrl(BaseURL.EVENT_DETAIL, b),
					new Response.Listener<JSONArray>() {

						@Override
						public void onResponse(JSONArray response) {
							hideLoading();
							if (response != null && response.length() > 0) {
								try {
									JSONObject mData = response
											.getJSONObject(0);

									setData(mData);
								} catch (JSONException e) {
									e.printStackTrace();
									showError();
								} catch (Exception e) {
									e.printStackTrace();
									showError();
								}

							} else {
								toast("Event Deatil is not available.");
								showError();
							}

						}

					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							showError(error);

						}
					});
			mRequest.setTag(this);
			requestQueue.add(mRequest);
		} else {
			showError("Event id is not available!");
		}
	}

	/**
	 * Order matters: the title and the activity's title click go first, then description, date and
	 * phone, then the venue and map, and the images last because they need the pager adapter that
	 * setTheFragment created.
	 */
	public void setData(JSONObject mData) {
		final String title = JsonUtils.getString(mData, "event_title");
		final String event_description = JsonUtils.getString(mData,
				"event_description");
		JsonUtils.getString(mData, "event_website_URL");
		final String venue_title = JsonUtils.getString(mData, "venue_title");
		final String event_start_date_time = JsonUtils.getString(mData,
				"event_start_date_time");
		final String event_end_date_time = JsonUtils.getString(mData,
				"event_end_date_time");
		final String venue_street_address_1 = JsonUtils.getString(mData,
				"venue_street_address_1");
		JsonUtils.getString(mData, "venue_street_address_2");
		final String venue_city = JsonUtils.getString(mData, "venue_city");
		final String venue_state = JsonUtils.getString(mData, "venue_state");
		final String venue_zipcode = JsonUtils.getString(mData, "venue_zipcode");
		final String venue_phone = JsonUtils.getString(mData, "venue_phone");
		final String venue_latitude = JsonUtils.getString(mData, "venue_latitude");
		final String venue_longitude = JsonUtils.getString(mData, "venue_longitude");

		try {
			webDetailUrl = JsonUtils.getString(mData, "event_web_detail_URL");
		} catch (Exception e) {

		}
		this.title = title;
		setLabel(title);

		try {
			TextView text = (TextView) getBaseActivity().findViewById(
					R.id.txtTitle);
			text.setOnClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		loadTheWebView(event_description);
		String date = this
				.getEventDate(event_start_date_time, event_end_date_time);
		mTxtDateTime.setText(date);

		// The number view is hidden when the formatted phone is empty and shown otherwise.
		String phoneTrim = JsonUtils.formatedPhone(venue_phone);
		if (TextUtils.isEmpty(phoneTrim)) {
			mTxtNumber.setVisibility(View.GONE);
		} else {
			mTxtNumber.setVisibility(View.VISIBLE);
		}

		mTxtNumber.setText(phoneTrim);
		Utils.removeUndeline(new TextView[] { mTxtNumber });

		ToursData t = new ToursData();
		t.setAddress1(venue_street_address_1);
		t.setCity(venue_city);
		t.setState(venue_state);
		t.setZipcode(venue_zipcode);
		t.setPhone(venue_phone);
		mTxtLocation = (TextView) mCurrentView.findViewById(R.id.txtLocation);
		TextView txt_venue_title = (TextView) mCurrentView
				.findViewById(R.id.venue_title);
		txt_venue_title.setOnClickListener(this);
		// Joins the venue title, the first street line and ToursData's city/state/zip line.
		mTxtLocation.setText(JsonUtils.formateLocation(venue_title, t.getAddress1(),
				t.getAddressCSZ()));
		txt_venue_title.setText(this.title);
		txt_venue_title.setVisibility(View.VISIBLE);
		// If the coordinates fail to parse, a warning is logged and the map stays where it is.
		try {
			double lat = Double.valueOf(venue_latitude);
			double lon = Double.valueOf(venue_longitude);
			animateToLocation(new LatLng(lat, lon));
		} catch (NumberFormatException e) {
			Log.w(TAG, e.getMessage());
		}

		// The image list is rebuilt only when the key is present; an element that fails is skipped
		// and the rest are kept.
		if (mData.has("event_android_image_links")) {
			mImagesArray.clear();
			try {

				JSONArray array;

				array = mData.getJSONArray("event_android_image_links");

				for (int i = 0; i < array.length(); i++) {
					try {
						HashMap<String, String> mHashMap = new HashMap<String, String>();
						mHashMap.put("image", array.get(i)
								.toString());
						mImagesArray.add(mHashMap);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				mSectionsPagerAdapter.notifyDataSetChanged();
				int size = mImagesArray.size();
				m_Preview_Gallery.setText(Integer.toString(size));
				// With no images the gallery button is hidden and the map view shown in place of
				// the empty pager.
				if (size == 0) {
					m_Preview_Gallery.setVisibility(View.GONE);
					loadTheMap();
				}
				checkArrows(0);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Takes Unix seconds (multiplied by 1000 for Calendar). If the event's day is after today, the
	 * first line is the event's date; otherwise today's date with the event's start time. A number
	 * that fails to parse, or any other exception, returns the raw start value.
	 */
	private String getEventDate(String eventStartDateTime,
			String eventEndDateTime) {
		Calendar c = Calendar.getInstance();
		Calendar end = Calendar.getInstance();
		try {
			c.setTimeInMillis(Long.valueOf(eventStartDateTime) * 1000);
			end.setTimeInMillis(Long.valueOf(eventEndDateTime) * 1000);
			final SimpleDateFormat startDate;

			DateFormatSymbols symbols = new DateFormatSymbols();
			symbols.setAmPmStrings(new String[] { "am", "pm" });
			startDate = new SimpleDateFormat(
					"EEEE, MMM. dd, yyyy \n'Starts at' hh':'mma 'to' ");
			startDate.setDateFormatSymbols(symbols);
			// The start and end times are formatted in US/Central time, and the "CST" label is
			// literal text in the end pattern.
			startDate.setTimeZone(TimeZone.getTimeZone("US/Central"));
			final String startTime = startDate.format(c.getTime());
			SimpleDateFormat endDate = new SimpleDateFormat("hh':'mma 'CST'");
			endDate.setDateFormatSymbols(symbols);
			endDate.setTimeZone(TimeZone.getTimeZone("US/Central"));

			// Now, formatted like startDate; only its first line, the date, is used.
			Calendar cal = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat(
					"EEEE, MMM. dd, yyyy \n'Starts at ' hh':'mma 'to' ");
			sdf.setDateFormatSymbols(symbols);
			sdf.setTimeZone(TimeZone.getTimeZone("US/Central"));
			String currentDateDisplay = sdf.format(cal.getTime());
			SimpleDateFormat sdfcomp = new SimpleDateFormat("MMM dd, yyyy");
			sdfcomp.setTimeZone(TimeZone.getTimeZone("US/Central"));
			String currentDate = sdfcomp.format(cal.getTime());
			String eventstartTime = sdfcomp.format(c.getTime());
			// Formatting to "MMM dd, yyyy" and parsing back cuts both values to midnight in Central,
			// so the before() checks below compare calendar days and ignore the time of day.
			Date eventDate = sdfcomp.parse(eventstartTime);

			Date current = sdfcomp.parse(currentDate);
			// Formatted end time, checked below for an ending in the 11 pm hour.
			String checkDate = endDate.format(end.getTime());

			// Events ending around 11pm show only the start time
			if (checkDate.contains("pm")) {
				if (checkDate.contains("11pm") || checkDate.contains("11:")) {
					if (current.before(eventDate)) {
						return startTime.replace("to", "").concat("CST");
					} else {

						String startTimeVal[] = startTime.split("\n");
						String currentDateDisplayVal[] = currentDateDisplay
								.split("\n");
						String showdateVal = currentDateDisplayVal[0] + "\n"
								+ startTimeVal[1];
						return showdateVal.replace("to", "").concat("CST");
					}
				}
			}
			// Otherwise "Starts at" is removed and the end time appended, giving e.g. "07:00pm to
			// 09:30pm CST" on the second line.
			if (current.before(eventDate)) {

				return (startTime + endDate.format(end.getTime())).replace(
						"Starts at", "");
			} else {

				String startTimeVal[] = startTime.split("\n");
				String currentDateDisplayVal[] = currentDateDisplay.split("\n");
				String showdateVal = currentDateDisplayVal[0] + "\n"
						+ startTimeVal[1] + endDate.format(end.getTime());

				return showdateVal.replace("Starts at", "");
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return eventStartDateTime;
	}

	/**
	 * Builds one EventsPager per image map and reports the list size as its count. getItemPosition
	 * keeps PagerAdapter's default POSITION_UNCHANGED, so notifyDataSetChanged adds or drops pages
	 * at the end but keeps pages already created.
	 */
	public class SectionsPagerAdapter extends
			FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// getItem is called to instantiate the fragment for the given page.
			EventsPager fragment = EventsPager.newInstance(mImagesArray
					.get(position));
			return fragment;
		}

		@Override
		public long getItemId(int position) {

			return super.getItemId(position);
		}

		@Override
		public int getCount() {
			int count = mImagesArray.size();
			return count;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

	}
}
