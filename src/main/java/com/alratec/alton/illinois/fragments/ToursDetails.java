/*
 * Shows the details of one tour, chosen by the TOUR_ID argument. newInstance stores the id and
 * title, and onActivityCreated wires the views, adds a map child fragment once, then calls callWs.
 * callWs fetches a JSON array from the tours detail URL and gives its first object to setData.
 * setData fills in the contact fields, the location text, a map marker, the image pager and an
 * HTML description. mImagesArray is shared by the pager adapter, the arrow logic and the gallery
 * count, and mCurrentPostion, kept by the page listener, drives the arrow buttons. The gallery and
 * map buttons switch between the image pager and the map.
 */
package com.alratec.alton.illinois.fragments;

import android.graphics.Color;
import android.location.Location;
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.alratec.alton.illinois.R;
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

public class ToursDetails extends BaseFragment implements View.OnClickListener,
		ViewPager.OnPageChangeListener, MySupportMapFragment.MapMessage {
	/**
	 * Argument keys written by newInstance and read by onCreate and callWs; the same bundle is
	 * also handed to the map fragment.
	 */
	public static final String TOUR_ID = "tour_id";
	public static final String TOUR_TITLE = "title";
	private GoogleMap googleMap;
	protected TextView mTxtLocation;
	private MySupportMapFragment mapSupportFragment;

	protected TextView mTxtNumber;
	protected ViewPager mPager;
	protected EventImageDataAdapter mImageDataAdapter;
	protected Button m_Preview_Gallery;
	protected ImageView m_Preview_Map;
	protected WebView mWebEventDetail;
	protected HashMap<String, String> mHashMap;
	private List<Map<String, String>> mImagesArray = new ArrayList<Map<String, String>>();
	protected ImageView mTemp;
	protected ImageView mBtnNext;
	protected ImageView mBtnPrev;
	protected TextView mTxtDateTime;
	private MapWrapperLayout mapWrapperLayout;
	protected SectionsPagerAdapter mSectionsPagerAdapter;
	GoogleMap.InfoWindowAdapter mInfoWindowAdapter = new GoogleMap.InfoWindowAdapter() {
		@Override
		public View getInfoWindow(Marker arg0) {
			return null;
		}

		@Override
		public View getInfoContents(Marker arg0) {
			return null;
		}
	};
	protected ImageView mImageShare;

	/**
	 * Set only when a location arrives while the map is ready.
	 */
	private LatLng currentLatlng = null;
	/**
	 * Last camera target, kept so setMap can replay it when the map becomes ready after the data.
	 */
	LatLng mLatLng = null;

	private final String TAG = FragEventsDetails.class.getSimpleName();
	protected View mCurrentView;

	public static ToursDetails newInstance(String title, String eventId) {
		ToursDetails f = new ToursDetails();
		Bundle bundle = new Bundle();
		bundle.putString(TOUR_ID, eventId);
		bundle.putString(TOUR_TITLE, title);
		f.setArguments(bundle);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title from the arguments is shown until setData replaces it with the title from the
		// server.
		this.title = getArguments().getString(TOUR_TITLE);
		isUpper = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without a parent; the child views are looked up later in setTheFragment, once
		// the activity exists.
		mCurrentView = inflater.inflate(R.layout.route_event_details, null);

		return mCurrentView;
	}

	/**
	 * Must run before any server response, because setData uses mTxtNumber, m_Preview_Gallery and
	 * mSectionsPagerAdapter created here.
	 */
	private void setTheFragment() {
		mImageDataAdapter = new EventImageDataAdapter(getActivity());
		m_Preview_Gallery = (Button) ViewUtils.findViewById(mCurrentView, R.id.gallery);
		m_Preview_Gallery.setOnClickListener(this);
		m_Preview_Map = (ImageView) mCurrentView.findViewById(R.id.map);
		m_Preview_Map.setOnClickListener(this);
		mImageShare = (ImageView) mCurrentView.findViewById(R.id.share);
		mImageShare.setOnClickListener(this);
		mTxtNumber = (TextView) mCurrentView.findViewById(R.id.txtEventNumber);
		mTxtNumber.setText("(555) 555-0100");
		mTxtNumber.setAutoLinkMask(Linkify.PHONE_NUMBERS);
		Utils.removeUndeline(new TextView[] { mTxtNumber });

		mPager = (ViewPager) mCurrentView.findViewById(R.id.pagerView);
		// The gallery button shows the image count, which is 0 until setData fills mImagesArray.
		m_Preview_Gallery.setText(Integer.toString(mImagesArray.size()));
		// Uses the child fragment manager so the page fragments belong to this fragment.
		mSectionsPagerAdapter = new SectionsPagerAdapter(
				getChildFragmentManager());
		mPager.setAdapter(mSectionsPagerAdapter);
		mPager.setPageTransformer(true, new ViewUtils.DepthPageTransformer());
		mBtnNext = (ImageView) mCurrentView.findViewById(R.id.arrowRight);
		mBtnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Moves one page forward. If mCurrentPostion, kept by the page callbacks, is then
				// the last index, next is disabled and marked selected; otherwise both arrows are
				// enabled and unselected.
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
		// Hidden at first; setArrowsVisibility shows both arrows once there are two or more
		// images.
		mBtnPrev.setVisibility(View.INVISIBLE);
		mBtnPrev.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// From page 2 or later, going back leaves both arrows enabled. From page 1 it
				// lands on page 0, so prev is disabled and marked selected.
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

		mPager.setOnPageChangeListener(this);
		mTxtDateTime = (TextView) mCurrentView.findViewById(R.id.txtdateTime);
		mTxtLocation = (TextView) mCurrentView.findViewById(R.id.txtLocation);
		mapWrapperLayout = (MapWrapperLayout) mCurrentView
				.findViewById(R.id.map_relative_layout);
		mTxtDateTime.setText("");
		mTxtLocation.setText("");

	}

	public void setCurrentItem(int index) {
		mPager.setCurrentItem(index, true);
	}

	private void loadTheWebView(String desc) {

		mWebEventDetail = (WebView) mCurrentView
				.findViewById(R.id.webEventDetails);
		mWebEventDetail.setBackgroundColor(Color.parseColor("#eeeeee"));
		// Converts the pixel dimension to a density-independent size for the HTML text; for
		// example, 24px at density 2.0 gives 12.
		float webViewTextsize = getResources().getDimension(
				R.dimen.xx_small_label) / getResources().getDisplayMetrics().density;
		Utils.loadHtmlContent(mWebEventDetail, desc, webViewTextsize);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTheFragment();
		// If Google Play services is missing, an alert is shown; callWs still runs either way.
		try {
			MapsInitializer.initialize(getActivity());

			// The map fragment is added only when the container is empty, so a recreated fragment
			// whose child manager restored the map does not get a second one.
			if (getChildFragmentManager().findFragmentById(R.id.mapContainer) == null) {
				mapSupportFragment = MySupportMapFragment.newInstatnce(
						new Bundle(), this);
				// Registers this fragment as the target with request code 100, and passes on the
				// tour arguments.
				mapSupportFragment.setTargetFragment(this, 100);
				if (getArguments() != null)
					mapSupportFragment.setArguments(getArguments());
				getChildFragmentManager().beginTransaction()
						.add(R.id.mapContainer, mapSupportFragment).commit();
			}

		} catch (GooglePlayServicesNotAvailableException e) {
			Utils.showAlertMessage(getActivity(),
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

		}
	}

	/**
	 * Map mode: highlights the location icon, un-highlights the camera button, hides the image
	 * area and shows the map.
	 */
	private void loadTheMap() {
		m_Preview_Map.setImageDrawable(getActivity().getResources()
				.getDrawable(R.drawable.btn_location_s4_h));
		m_Preview_Gallery.setBackgroundResource(R.drawable.btn_camera_s4);
		getView().findViewById(R.id.eventImage).setVisibility(View.GONE);
		mapWrapperLayout.setVisibility(View.VISIBLE);

	}

	/**
	 * Gallery mode, the reverse of loadTheMap, followed by an arrow visibility check for the
	 * current image count.
	 */
	private void loadTheGallery() {
		m_Preview_Map.setImageDrawable(getActivity().getResources()
				.getDrawable(R.drawable.btn_location_s4));
		m_Preview_Gallery.setBackgroundResource(R.drawable.btn_camera_s4_h);
		mapWrapperLayout.setVisibility(View.GONE);
		getView().findViewById(R.id.eventImage).setVisibility(View.VISIBLE);
		setArrowsVisibility();
	}

	/**
	 * Current page index, written by onPageScrolled and onPageSelected and read by the arrow click
	 * handlers.
	 */
	int mCurrentPostion;

	@Override
	public void onPageScrollStateChanged(int pos) {
		// Re-evaluates the arrows from the last known page whenever the scroll state changes.
		checkArrows(mCurrentPostion);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// ViewPager reports the index of the leftmost visible page here, so during a swipe this
		// can briefly be one below the page being reached.
		this.mCurrentPostion = position;
	}

	@Override
	public void onPageSelected(int pos) {
		this.mCurrentPostion = pos;
		checkArrows(pos);
	}

	/**
	 * Prev is enabled on any page but 0, and next on any page before the last. For example, with 3
	 * images, page 2 disables next and enables prev; with 0 images, pos < -1 is false, so next
	 * stays disabled.
	 */
	public void checkArrows(int pos) {
		int count = mImagesArray.size();
		mBtnPrev.setEnabled(pos != 0);
		boolean single = mImagesArray.size() == 1;
		if (single) {
			mBtnNext.setEnabled(false);
		} else
			mBtnNext.setEnabled(pos < count - 1);

		setArrowsVisibility();
	}

	public void setArrowsVisibility() {
		// With fewer than two images there is nothing to page through, so both arrows are hidden.
		if (mImagesArray.size() < 2) {
			mBtnNext.setVisibility(View.GONE);
			mBtnPrev.setVisibility(View.GONE);
		} else {
			mBtnNext.setVisibility(View.VISIBLE);
			mBtnPrev.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Pages over mImagesArray; each page is an EventsPager built from one image map.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls this only when no fragment exists yet for the position,
			// and with the default getItemPosition, existing pages are kept after
			// notifyDataSetChanged.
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

	/**
	 * Called by the map fragment once its map is ready; if setData already chose a location, the
	 * camera moves there now.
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

	/**
	 * Records the device location only when a map is available.
	 */
	@Override
	public void onLocatinChange(Location mlocation) {
		if (mlocation != null && getMap() != null)
			currentLatlng = new LatLng(mlocation.getLatitude(),
					mlocation.getLongitude());

	}

	/**
	 * Stores the target first so a later setMap can replay it. With a map, it hides the compass
	 * and zoom controls, adds a star marker (one per call), and animates to zoom 17.
	 */
	protected void animateToLocation(LatLng mLatLng) {
		this.mLatLng = mLatLng;

		if (getMap() != null) {
			CameraPosition.Builder builder = new CameraPosition.Builder();
			builder.zoom(17f);
			builder.target(mLatLng);
			getMap().getUiSettings().setCompassEnabled(false);
			getMap().getUiSettings().setZoomControlsEnabled(false);
			getMap().addMarker(
					new MarkerOptions().position(mLatLng).icon(
							BitmapDescriptorFactory
									.fromResource(R.drawable.star)));
			getMap().animateCamera(
					CameraUpdateFactory.newCameraPosition(builder.build()));
			// Both adapter methods return null, so Google Maps falls back to its default info
			// window.
			if (getActivity() != null)
				setInfoWindowAdapter();
		}
	}

	public void setInfoWindowAdapter() {

		getMap().setInfoWindowAdapter(mInfoWindowAdapter);
	}

	public void callWs() {
		// Without a TOUR_ID argument no request is sent and an error is shown instead.
		if (getArguments() != null
				&& getArguments().getString(TOUR_ID) != null) {
			showLoading();
			Bundle bundle = new Bundle();
			String tour_ID = getArguments().getString(TOUR_ID);
			// The tour id is sent as the "tour_ID" query parameter of the detail URL.
			bundle.putString("tour_ID", tour_ID);
			JsonArrayRequest mRequest = new JsonArrayRequest(Utils.encodeUrl(
					BaseURL.TOURS_DETAIL, bundle),
					new Response.Listener<JSONArray>() {
						@Override
						public void onResponse(JSONArray response) {
							hideLoading();
							// Only the first object of the array is used; an empty or null array
							// shows a not-available error.
							if (response != null && response.length() > 0) {
								try {
									setData(response.getJSONObject(0));
								} catch (JSONException e) {
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
							else{
								showError("Tour Deatil is not available.");
							}
						}

					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							showError(error);
						}
					});
			// Tagging with this fragment lets the queue identify its requests, as Volley's
			// cancelAll(tag) uses.
			mRequest.setTag(this);
			requestQueue.add(mRequest);

		} else {
			showError("tours id is not available!");
		}

	}

	public void setData(JSONObject mData) {
		// DetailsHolder parses the response as a TOURS record; every field below is read from it.
		DetailsHolder d  = new DetailsHolder(DetailsHolder.DetailsType.TOURS,mData);
		title = d.getTitle();
		setLabel(title);
		String phoneTrim = d.getPhoneTrim();
		// The header phone number is hidden when the trimmed phone is empty.
		if (TextUtils.isEmpty(phoneTrim)) {
			mTxtNumber.setVisibility(View.GONE);
		} else {
			mTxtNumber.setVisibility(View.VISIBLE);
		}
		mTxtNumber.setText(phoneTrim);
		Utils.removeUndeline(new TextView[] { mTxtNumber });
		mTxtLocation = (TextView) mCurrentView.findViewById(R.id.txtLocation);
		TextView txt_venue_title = (TextView) mCurrentView
				.findViewById(R.id.venue_title);
		/*******************************************
		 * Phone
		 **********************************************/

		TextView txt_phone_label = (TextView) ViewUtils.findViewById(mCurrentView,
				R.id.txt_phone_label);
		TextView txt_phone = (TextView) ViewUtils.findViewById(mCurrentView,
				R.id.txt_phone);
		txt_phone_label
				.setVisibility(d.getPhoneTrim().isEmpty() ? View.GONE : View.GONE);
		// The phone, website and email values are each shown only when their trimmed text is
		// non-empty.
		txt_phone.setVisibility(d.getPhoneTrim().isEmpty() ? View.GONE
				: View.VISIBLE);
		txt_phone.setText(d.getPhoneTrim());
		/*******************************************
		 * web site
		 **********************************************/

		TextView txt_website_label = (TextView) ViewUtils.findViewById(mCurrentView,
				R.id.txt_website_label);
		TextView txt_website = (TextView) ViewUtils.findViewById(mCurrentView,
				R.id.txt_website);
		txt_website_label
				.setVisibility(d.getWeburlTrim().isEmpty() ? View.GONE : View.GONE);
		txt_website.setVisibility(d.getWeburlTrim().isEmpty() ? View.GONE
				: View.VISIBLE);
		txt_website.setText(d.getWeburlTrim());

		/*******************************************
		 * Email
		 **********************************************/

		TextView txt_email_label = (TextView) ViewUtils.findViewById(mCurrentView,
				R.id.txt_email_label);
		TextView txt_email = (TextView) ViewUtils.findViewById(mCurrentView,
				R.id.txt_email);
		txt_email_label
				.setVisibility(d.getEmailTrim().isEmpty() ? View.GONE : View.GONE);
		txt_email.setVisibility(d.getEmailTrim().isEmpty() ? View.GONE
				: View.VISIBLE);
		txt_email.setText(d.getEmailTrim());
		Utils.removeUndeline(true, new TextView[] { txt_phone, txt_email, txt_website });

		mTxtLocation.setText(JsonUtils.formateLocation(d.getAddress1(),d.getAddressCSZ()));
		txt_venue_title.setText(d.getTitle());
		txt_venue_title.setVisibility(View.VISIBLE);

		try {
			// A latitude or longitude that is not numeric logs a warning and leaves the map
			// without a marker.
			double lat = Double.valueOf(d.getLatitude());
			double lon = Double.valueOf(d.getLongitude());
			animateToLocation(new LatLng(lat, lon));
		} catch (NumberFormatException e) {
			Log.w(TAG, e.getMessage());
		}

		// Replaces the list that the pager, the arrows and the gallery count all read, then tells
		// the pager to refresh.
		mImagesArray = new ArrayList<Map<String, String>>(d.getImages());
		mSectionsPagerAdapter.notifyDataSetChanged();

		m_Preview_Gallery.setText(Integer.toString(mImagesArray.size()));
		mImagesArray = new ArrayList<Map<String, String>>(d.getImages());
		mSectionsPagerAdapter.notifyDataSetChanged();
		int size = mImagesArray.size();
		m_Preview_Gallery.setText(Integer.toString(size));

		// With no images, the gallery button is hidden and the map is shown in place of the pager.
		if (size == 0) {
			m_Preview_Gallery.setVisibility(View.GONE);
			loadTheMap();
		}

		// Resets the arrows for page 0 of the new image set.
		checkArrows(0);

		// Renders the tour description as HTML in the web view.
		loadTheWebView(d.getDescription());

	}

}
