/*
 * Shows the detail screen for one listing: a paged image gallery, a map with a marker, contact
 * fields and an HTML description. onActivityCreated wires the views, attaches a map child fragment
 * and then sends a request keyed by the listing id from the arguments. The first JSON object of
 * the reply goes to setData, which fills the text views, replaces the image list and moves the
 * map. The map reaches the fragment through the MapMessage callback setMap, so the location may
 * come before or after the map; mLatLng keeps it so either order ends with the camera moved.
 * mImagesArray is shared by the pager adapter, the arrow logic and the gallery button count.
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

public class FragHauntsLocationDetails extends BaseFragment implements
		View.OnClickListener, ViewPager.OnPageChangeListener,
		MySupportMapFragment.MapMessage {
	/**
	 * Argument keys: newInstance stores the listing id under LISTING_ID and the title under
	 * LISTING_TITLE, and onCreate and callWs read them back.
	 */
	public static final String LISTING_ID = "listing_id";
	public static final String LISTING_TITLE = "title";

	private GoogleMap googleMap;
	protected ImageView mBtnPrev, mBtnNext, mImageShare, m_Preview_Map;

	protected SectionsPagerAdapter mSectionsPagerAdapter;
	protected View mCurrentView;
	protected ViewPager mPager;
	protected EventImageDataAdapter mImageDataAdapter;
	protected TextView mTxtNumber, mTxtLocation, mTxtDateTime;
	protected WebView mWebEventDetail;
	/**
	 * Backing list for the pager adapter, the arrows and the gallery count. setData replaces the
	 * reference rather than adding to it, and the adapter reads the field on each call, so it sees
	 * the new list.
	 */
	private List<Map<String, String>> mImagesArray = new ArrayList<Map<String, String>>();
	protected HashMap<String, String> mHashMap;
	protected Button m_Preview_Gallery;
	private MySupportMapFragment mapSupportFragment;

	private MapWrapperLayout mapWrapperLayout;
	/**
	 * Both callbacks return null, so the map uses its default info window for the marker.
	 */
	GoogleMap.InfoWindowAdapter mInfoWindowAdapter = new GoogleMap.InfoWindowAdapter() {

		@Override
		public View getInfoWindow(Marker marker) {
			return null;
		}

		@Override
		public View getInfoContents(Marker marker) {
			return null;
		}
	};

	/**
	 * Device position from onLocatinChange, recorded only once a map is available.
	 */
	private LatLng currentLatlng = null;
	/**
	 * Last listing position given to animateToLocation; setMap replays it when the map is ready
	 * after the data.
	 */
	LatLng mLatLng = null;

	private final String TAG = FragEventsDetails.class.getSimpleName();

	/**
	 * Stores the title and id as arguments so they survive fragment re-creation; callWs refuses to
	 * load when the id is missing.
	 */
	public static FragHauntsLocationDetails newInstance(String title,
			String eventId) {
		FragHauntsLocationDetails f = new FragHauntsLocationDetails();
		Bundle bundle = new Bundle();
		bundle.putString(LISTING_ID, eventId);
		bundle.putString(LISTING_TITLE, title);
		f.setArguments(bundle);
		return f;
	}

	/**
	 * Index of the page the pager last reported, written by both onPageScrolled and onPageSelected
	 * and read by the arrow click handlers.
	 */
	int mCurrentPostion;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// isUpper and title come from BaseFragment; title here is the one from the arguments until
		// setData overwrites it with the server's.
		isUpper = false;
		this.title = getArguments().getString(LISTING_TITLE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Views are looked up later in setTheFragment, which runs from onActivityCreated, so
		// mCurrentView must be set by then.
		this.mCurrentView = inflater.inflate(R.layout.route_event_details, null);
		return mCurrentView;
	}

	/**
	 * Finds and wires the views used later; it must run before setData and the arrow methods,
	 * which use these fields without null checks.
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

		mTxtNumber = (TextView) mCurrentView.findViewById(R.id.txtEventNumber);
		mTxtNumber.setText("(000) 000-0000");
		mTxtNumber.setAutoLinkMask(Linkify.PHONE_NUMBERS);
		Utils.removeUndeline(new TextView[]{mTxtNumber});

		mPager = (ViewPager) mCurrentView.findViewById(R.id.pagerView);
		
		// mImagesArray is still empty here, so the gallery button shows 0 until setData updates
		// it.
		m_Preview_Gallery.setText(Integer.toString(mImagesArray.size()));
		mSectionsPagerAdapter = new SectionsPagerAdapter(
				getChildFragmentManager());

		mPager.setAdapter(mSectionsPagerAdapter);
		mPager.setPageTransformer(true, new ViewUtils.DepthPageTransformer());
		mBtnNext = (ImageView) mCurrentView.findViewById(R.id.arrowRight);
		// Next arrow: advances one page, then disables itself if the position is now the last. The
		// check reads mCurrentPostion after setCurrentItem, so it reflects what the pager listener
		// has written by then; with 3 images, reaching 2 equals 3 - 1 and next turns off.
		mBtnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCurrentPostion <= (mSectionsPagerAdapter.getCount() - 1)) {
					setCurrentItem(mCurrentPostion + 1);
					
					if (mCurrentPostion == mSectionsPagerAdapter.getCount() -1)
					{
						mBtnNext.setEnabled(false);
						mBtnPrev.setEnabled(true);
						mBtnPrev.setSelected(false);
						mBtnNext.setSelected(true);
					}else{
						mBtnNext.setEnabled(true);
						mBtnPrev.setEnabled(true);
						mBtnPrev.setSelected(false);
						mBtnNext.setSelected(false);
					}


				}
			}
		});
		mBtnPrev = (ImageView) mCurrentView.findViewById(R.id.arrowLeft);
		// Hidden at first because page 0 has no predecessor; setArrowsVisibility shows both arrows
		// once there are two or more images.
		mBtnPrev.setVisibility(View.INVISIBLE);
		// Previous arrow: above position 1 it steps back and leaves both arrows enabled; at
		// position 1 it steps to page 0 and disables itself; at 0 it does nothing.
		mBtnPrev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (mCurrentPostion > 1) {
					setCurrentItem(mCurrentPostion - 1);
					mBtnNext.setEnabled(true);
					mBtnPrev.setEnabled(true);
					mBtnPrev.setSelected(false);
					mBtnNext.setSelected(false);
				} else
					if (mCurrentPostion == 1) {
					setCurrentItem(mCurrentPostion - 1);
					mBtnNext.setEnabled(true);
					mBtnNext.setSelected(false);
					mBtnPrev.setEnabled(false);
					mBtnPrev.setSelected(true);
				}

			}
		});
		// Registered after both arrows exist because checkArrows touches both.
		mPager.setOnPageChangeListener(this);

		mTxtDateTime = (TextView) mCurrentView.findViewById(R.id.txtdateTime);
		mTxtLocation = (TextView) mCurrentView.findViewById(R.id.txtLocation);

		mapWrapperLayout = (MapWrapperLayout) mCurrentView
				.findViewById(R.id.map_relative_layout);
		mTxtDateTime.setText("");
		 mTxtLocation.setText("");
	}

	/**
	 * The smooth scroll fires page events, which reach onPageSelected and update mCurrentPostion
	 * and the arrows.
	 */
	public void setCurrentItem(final int index) {

		mPager.setCurrentItem(index, true);
	}

	/**
	 * Text size is turned from pixels back into density-independent units by dividing by density;
	 * a 24px dimension at density 2.0 gives 12.
	 */
	private void loadTheWebView(String desc) {
		mWebEventDetail = (WebView) mCurrentView
				.findViewById(R.id.webEventDetails);
		mWebEventDetail.setBackgroundColor(Color.parseColor("#eeeeee"));
		float webViewTextsize = getResources().getDimension(
				R.dimen.xx_small_label)
				/ getResources().getDisplayMetrics().density;
		Utils.loadHtmlContent(mWebEventDetail, desc, webViewTextsize);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Order matters: views are wired first, then the map child fragment is added, then the
		// request is sent. findFragmentById keeps a second map fragment from being added after
		// re-creation, and the map fragment gets this fragment as callback and target plus the
		// same arguments.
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
			// Reached when Play services is missing; execution goes on to callWs, so the text and
			// images still load without a map.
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
		// Switches between the gallery and map panes by view id.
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
	 * Shows the map pane and hides the image pane, swapping the two button drawables to mark the
	 * map as active; setData also calls it when there are no images.
	 */
	private void loadTheMap() {
		m_Preview_Map.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.btn_location_s4_h));
		m_Preview_Gallery.setBackgroundResource(R.drawable.btn_camera_s4);
		getView().findViewById(R.id.eventImage).setVisibility(View.GONE);
		mapWrapperLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Reverse of loadTheMap; it also re-evaluates the arrows, which belong to the image pane.
	 */
	private void loadTheGallery() {
		m_Preview_Map.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.btn_location_s4));
		m_Preview_Gallery.setBackgroundResource(R.drawable.btn_camera_s4_h);
		mapWrapperLayout.setVisibility(View.GONE);
		getView().findViewById(R.id.eventImage).setVisibility(View.VISIBLE);
		setArrowsVisibility();
	}

	/**
	 * Pages come from mImagesArray, one EventsPager per image map. getCount reads the current
	 * list, so notifyDataSetChanged after setData picks up the new one.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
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
	 * Fills mImagesArray with one entry per URL in Images.imageUrls, under the key image, and
	 * returns the same list.
	 */
	private List<Map<String, String>> getDummyArrayList() {
		for (int i = 0; i < Images.imageUrls.length; i++) {
			HashMap<String, String> mHashMap = new HashMap<String, String>();
			mHashMap.put("image", Images.imageUrls[i]);
			mImagesArray.add(mHashMap);
		}
		return mImagesArray;
	}

	@Override
	public void onPageScrollStateChanged(int pos) {
		// Re-checks the arrows on each scroll state change, using the position last stored by the
		// scroll callbacks.
		checkArrows(mCurrentPostion);
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		// arg0 is the index of the leftmost visible page while scrolling, so mCurrentPostion can
		// trail the target page until onPageSelected runs.
		mCurrentPostion = arg0;
	}

	@Override
	public void onPageSelected(int pos) {
		mCurrentPostion = pos;
		checkArrows(pos);
	}

	/**
	 * Previous is enabled on any page but 0, and next only before the last page. With 3 images:
	 * pos 0 gives prev off and next on, pos 2 gives prev on and next off; with one image both are
	 * off.
	 */
	public void checkArrows(int pos) {
		int count = mImagesArray.size();
		mBtnPrev.setEnabled(pos != 0);
		final boolean b = mImagesArray.size() == 1;
		if (b) {
			mBtnNext.setEnabled(false);
		} else {
			mBtnNext.setEnabled(pos < count - 1);
		}
		setArrowsVisibility();
	}

	public void setArrowsVisibility() {

		// Arrows show only for two or more images; for 0 or 1 both are GONE.
		if (mImagesArray.size() < 2) {
			mBtnNext.setVisibility(View.GONE);
			mBtnPrev.setVisibility(View.GONE);
		} else {
			mBtnNext.setVisibility(View.VISIBLE);
			mBtnPrev.setVisibility(View.VISIBLE);
		}

	}
	
	
	/**
	 * Called by the map fragment once the map is ready; if setData has already given a position,
	 * it is applied now.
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

	@Override
	public void onLocatinChange(Location mLocation) {
		// An update that comes before the map exists is dropped.
		if (mLocation != null && getMap() != null) {
			currentLatlng = new LatLng(mLocation.getLatitude(),
					mLocation.getLongitude());
		}
	}

	/**
	 * Keeps the target even without a map so setMap can replay it. With a map it adds a marker,
	 * turns off compass and zoom controls and animates to zoom 17; each call adds another marker.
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
					new MarkerOptions().position(mLatLng).icon(
							BitmapDescriptorFactory.fromResource(R.drawable.star)));
			getMap().animateCamera(
					CameraUpdateFactory.newCameraPosition(builder.build()));
			// Skips the adapter when the fragment has no activity.
			if (getActivity() != null) {
				setInfoWindowAdapter();
			}
		}
	}

	public void setInfoWindowAdapter() {
		getMap().setInfoWindowAdapter(mInfoWindowAdapter);
	}

	public void callWs() {
		// Without an id argument it shows an error and sends nothing.
		if (getArguments() == null || getArguments().getString(LISTING_ID)==null) {
			showError("tours id is not available!");
			return;
		}
		showLoading();
		Bundle b = new Bundle();
		String listing_ID = getArguments().getString(LISTING_ID);
		b.putString("listing_ID", listing_ID);
		// Volley request for BaseURL.LISTING_DETAIL with the id encoded under listing_ID; the tag
		// set below lets the queue cancel it by this fragment.
		JsonArrayRequest mRequest = new JsonArrayRequest(
				Utils.encodeUrl(BaseURL.LISTING_DETAIL, b),
				new Response.Listener<JSONArray>() {

					@Override
					public void onResponse(JSONArray response) {
						hideLoading();
						// Only the first element is used; a null or empty array shows the error
						// state instead.
						if (response != null && response.length() > 0) {
							JSONObject mData;
							try {
								// JSON errors are only printed; loading is already hidden, so the
								// screen keeps the values set in setTheFragment.
								mData = response.getJSONObject(0);
								setData(mData);
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}else{
							toast("Tour Deatil is not available.");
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
	}

	/**
	 * Fills every field from a DetailsHolder built over one listing object, then the location,
	 * images and description. It needs the views found by setTheFragment.
	 */
	public void setData(JSONObject mData) {
		DetailsHolder d = new DetailsHolder(DetailsHolder.DetailsType.HAUNTS_LOCATION, mData);
		title=d.getTitle();
		setLabel(title);
        final String phoneTrim = d.getPhoneTrim();
		// An empty phone hides the number view.
		mTxtNumber.setVisibility(TextUtils.isEmpty(phoneTrim) ? View.GONE:View.VISIBLE);
		mTxtNumber.setText(phoneTrim);
		Utils.removeUndeline(new TextView[]{mTxtNumber});
		mTxtLocation = (TextView) mCurrentView.findViewById(R.id.txtLocation);

		TextView txt_venue_title = (TextView) mCurrentView
				.findViewById(R.id.venue_title);

		TextView txt_phone_label = (TextView) ViewUtils.findViewById(mCurrentView, R.id.txt_phone_label);
		TextView txt_phone = (TextView) ViewUtils.findViewById(mCurrentView, R.id.txt_phone);
		txt_phone_label.setVisibility(d.getPhoneTrim().isEmpty() ? View.GONE : View.GONE);
		txt_phone.setVisibility(d.getPhoneTrim().isEmpty() ? View.GONE : View.VISIBLE);
		txt_phone.setText(d.getPhoneTrim());
		
		TextView txt_website_label = (TextView) ViewUtils.findViewById(mCurrentView, R.id.txt_website_label);
		TextView txt_website = (TextView) ViewUtils.findViewById(mCurrentView, R.id.txt_website);
		txt_website_label.setVisibility(d.getWeburlTrim().isEmpty() ? View.GONE : View.GONE);
		txt_website.setVisibility(d.getWeburlTrim().isEmpty() ? View.GONE : View.VISIBLE);
		txt_website.setText(d.getWeburlTrim());
		
		TextView txt_email_label = (TextView) ViewUtils.findViewById(mCurrentView, R.id.txt_email_label);
		TextView txt_email = (TextView) ViewUtils.findViewById(mCurrentView, R.id.txt_email);
		txt_email_label.setVisibility(d.getEmailTrim().isEmpty() ? View.GONE : View.GONE);
		txt_email.setVisibility(d.getEmailTrim().isEmpty() ? View.GONE : View.VISIBLE);
		txt_email.setText(d.getEmailTrim());
		Utils.removeUndeline(true,new TextView[]{txt_phone,txt_email,txt_website});

		// The shown location is built from getAddress1 and getAddressCSZ by
		// JsonUtils.formateLocation.
		mTxtLocation.setText(JsonUtils.formateLocation(d.getAddress1(),
				d.getAddressCSZ()));

		txt_venue_title.setText(d.getTitle());
		txt_venue_title.setVisibility(View.VISIBLE);

		try {

			// Non-numeric text throws NumberFormatException, which only logs and skips the map
			// move; a null would throw NullPointerException, which reaches the catch in
			// onResponse.
			double lat = Double.valueOf(d.getLatitude());
			double lon = Double.valueOf(d.getLongitude());
			animateToLocation(new LatLng(lat, lon));
		} catch (NumberFormatException e) {
			Log.w(TAG, e.getMessage());
		}

		// Copies the holder's images into a new list, then notifies the adapter, which reads the
		// field on each call.
		mImagesArray = new ArrayList<Map<String, String>>(d.getImages());

		mSectionsPagerAdapter.notifyDataSetChanged();
		int size = mImagesArray.size();
		m_Preview_Gallery.setText(Integer.toString(size));
		// With no images the gallery button is hidden and the map pane is shown in its place.
		if (size == 0) {
			m_Preview_Gallery.setVisibility(View.GONE);
			loadTheMap();
		}
		// Resets the arrows as if on page 0 of the new list.
		checkArrows(0);

		// Description loads last, after the other fields.
		loadTheWebView(d.getDescription());

	}
}
