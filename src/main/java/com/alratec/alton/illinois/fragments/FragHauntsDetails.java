/*
 * Shows the details of one listing whose id and title arrive in the fragment arguments. After the
 * activity is created, setTheFragment wires the views, a child map fragment is added, and callWs
 * requests the listing JSON; the first object of the reply goes through setData, which fills the
 * contact fields, location, description, image pager and shared-media strip. The map arrives
 * separately through setMap, and animateToLocation keeps the coordinates so that whichever of map
 * and data comes second places the marker. mImagesArray is shared by the pager adapter, the arrow
 * logic and the gallery count, and setData replaces it.
 */
package com.alratec.alton.illinois.fragments;

import android.annotation.SuppressLint;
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
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.custom.components.MapWrapperLayout;
import com.android.utils.JsonUtils;
import com.android.utils.bitmapfun.Images;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.NetworkImageView;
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
import com.alratec.alton.illinois.baseapp.MyVolley;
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

@SuppressLint("NewApi")
public class FragHauntsDetails extends BaseFragment implements
		View.OnClickListener, ViewPager.OnPageChangeListener, MySupportMapFragment.MapMessage {

	/**
	 * Backing list for the image pager. setData swaps in a new list, so the adapter and arrow code
	 * read this field on every call instead of keeping a reference.
	 */
	private List<Map<String, String>> mImagesArray = new ArrayList<Map<String, String>>();
	/**
	 * Written by both onPageScrolled and onPageSelected; the arrow buttons step from this value.
	 */
	int mCurrentPostion;

	protected HashMap<String, String> mHashMap;

	public static final String HAUNT_ID = "listing_id";
	public static final String LISTING_TITLE = "title";
	/**
	 * Static, so it is shared by every instance and holds the id from whichever instance ran
	 * onCreate last.
	 */
	public static String gHAUNTID;
	protected TextView mTxtDateTime;
	protected TextView mTxtNumber, mTxtLocation;
	protected ImageView m_Preview_Map;
	protected Button m_Preview_Gallery;
	protected SectionsPagerAdapter mSectionsPagerAdapter;
	protected EventImageDataAdapter mImageDataAdapter;
	protected ImageView mBtnNext, mBtnPrev;
	protected ViewPager mPager;
	protected ImageView mImageShare;
	protected WebView mWebEventDetail;
	protected View mCurrentView;

	private MapWrapperLayout mapWrapperLayout;
	private MySupportMapFragment mapSupportFragment;

	/**
	 * Stores the id under "listing_id" and the title under "title"; onCreate and callWs read these
	 * keys, callWs by the literal string, so renaming HAUNT_ID means changing both places.
	 */
	public static FragHauntsDetails newInstance(String title, String eventId) {
		FragHauntsDetails f = new FragHauntsDetails();
		Bundle bundle = new Bundle();
		bundle.putString(HAUNT_ID, eventId);
		bundle.putString(LISTING_TITLE, title);
		f.setArguments(bundle);
		return f;
	}

	/*************************************************************
	 *************************** onCreate ************************
	 *************************************************************/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Getting text to display in the center of Title Bar
		isUpper = false;
		// Assumes the fragment was built through newInstance; without arguments getArguments() is
		// null and this line throws.
		title = getArguments().getString(LISTING_TITLE);
		gHAUNTID = getArguments().getString(HAUNT_ID);
	}

	/*************************************************************
	 *************************** onCreate View ************************
	 *************************************************************/
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is kept in a field because every later lookup, including those in
		// setTheFragment and setData, goes through mCurrentView rather than getView().
		mCurrentView = inflater.inflate(R.layout.route_event_details_1, null);
		return mCurrentView;
	}

	/**************************************************************************
	 * Variable Initialization and Other
	 **************************************************************************/
	private void setTheFragment() {

		// Initialization of ImageDataAdapter;
		mImageDataAdapter = new EventImageDataAdapter(getActivity());

		// Preview Button initialization for Gallery.
		m_Preview_Gallery = (Button) ViewUtils.findViewById(mCurrentView,
				R.id.gallery);
		m_Preview_Gallery.setOnClickListener(this);

		// Preview Button initialization for Map.
		m_Preview_Map = (ImageView) mCurrentView.findViewById(R.id.map);
		m_Preview_Map.setOnClickListener(this);
		
		//Share Button init
		mImageShare = (ImageView) mCurrentView.findViewById(R.id.share);
		mImageShare.setOnClickListener(this);

		// Phone auto-linking is set before the text arrives, so setData's text is linkified when
		// it is set.
		mTxtNumber = (TextView) mCurrentView
				.findViewById(R.id.txtEventNumber);
		mTxtNumber.setAutoLinkMask(Linkify.PHONE_NUMBERS);
		Utils.removeUndeline(mTxtNumber);

		// Initialization of view pager
		mPager = (ViewPager) mCurrentView.findViewById(R.id.pagerView);
		// Shows the current image count, which is 0 until setData replaces the list and rewrites
		// this label.
		m_Preview_Gallery.setText(Integer.toString(mImagesArray.size()));
		// Gallery Pager Adapter initialization;
		mSectionsPagerAdapter = new SectionsPagerAdapter(
				getChildFragmentManager());

		mPager.setAdapter(mSectionsPagerAdapter);
		mPager.setPageTransformer(true, new ViewUtils.DepthPageTransformer());

		// Next and Previous Button initialization;
		mBtnNext = (ImageView) mCurrentView.findViewById(R.id.arrowRight);
		mBtnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clamps at the last page: with 3 images and position 2 the else branch calls
				// setCurrentItem(2) and the pager stays put.
				if (mCurrentPostion < mSectionsPagerAdapter.getCount() - 1)
					setCurrentItem(mCurrentPostion + 1);
				else
					setCurrentItem(mSectionsPagerAdapter.getCount() - 1);
			}
		});

		// Previous
		mBtnPrev = (ImageView) mCurrentView.findViewById(R.id.arrowLeft);
		// Hidden at start because the first page has no predecessor; setArrowsVisibility later
		// decides based on the image count.
		mBtnPrev.setVisibility(View.INVISIBLE);
		mBtnPrev.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// At position 0 the click does nothing, so the index never goes negative.
				if (mCurrentPostion > 0)
					setCurrentItem(mCurrentPostion - 1);
			}
		});

		// OnPageChangeListener
		mPager.setOnPageChangeListener(this);

		mTxtDateTime = (TextView) mCurrentView.findViewById(R.id.txtdateTime);
		mTxtLocation = (TextView) mCurrentView.findViewById(R.id.txtLocation);

		mapWrapperLayout = (MapWrapperLayout) mCurrentView
				.findViewById(R.id.map_relative_layout);

		mTxtDateTime.setText("");

		mTxtLocation.setText("");

		// check in button
		View btn_check_in = ViewUtils.findViewById(mCurrentView,
				R.id.btn_check_in);
		btn_check_in.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toast("Redirect to facebook login to check out location! Available in next version.");
			}
		});
		
     View btnGallery = ViewUtils.findViewById(mCurrentView, R.id.btnGallery);
     btnGallery.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			FragTakePictureBackUp f = new FragTakePictureBackUp();
	    	
			// Replaces the parent's child_container and adds to the back stack so Back returns
			// here; commitAllowingStateLoss keeps the commit from throwing if state was already
			// saved.
			getParentFrag(FragHauntsDetails.this).beginTransaction().replace(R.id.child_container, f).addToBackStack(null).commitAllowingStateLoss();
		}
	});

	}

	public void setCurrentItem(int index) {
		// Smooth scroll; the pager then calls onPageSelected, which updates mCurrentPostion and
		// the arrows.
		mPager.setCurrentItem(index, true);
	}

	private void loadTheWebView(String desc) {
		mWebEventDetail = (WebView) mCurrentView
				.findViewById(R.id.webEventDetails);
		mWebEventDetail.setBackgroundColor(Color.parseColor("#eeeeee"));
		// getDimension returns pixels, so dividing by density gives a dp-sized value for the HTML,
		// e.g. 18 px at density 1.5 gives 12.
		float webViewTextsize = getResources().getDimension(
				R.dimen.xx_small_label)
				/ getResources().getDisplayMetrics().density;

		Utils.loadHtmlContent(mWebEventDetail, desc, webViewTextsize);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must run before the map and request code below, since both the tab listener and the
		// response handler use views found here.
		setTheFragment();
		try {
			MapsInitializer.initialize(getActivity());

			// The map fragment is added only when the container is empty, so a recreated view
			// whose child fragments were restored does not get a second map.
			if ((getChildFragmentManager()
					.findFragmentById(R.id.mapContainer)) == null) {
				mapSupportFragment = MySupportMapFragment.newInstatnce(
						new Bundle(), this);
				// The map fragment reports back to this fragment through the MapMessage callbacks
				// setMap, getMap and onLocatinChange; request code 100 is only passed along here.
				mapSupportFragment.setTargetFragment(this, 100);
				if (getArguments() != null) {
					// Hands the same id and title arguments to the map fragment.
					mapSupportFragment.setArguments(getArguments());
				}
				getChildFragmentManager().beginTransaction()
						.add(R.id.mapContainer, mapSupportFragment).commit();
			}

		} catch (GooglePlayServicesNotAvailableException e) {
			// A missing Play services install only shows an alert; it and any other exception are
			// caught, so the tabs and the request below still run.
			Utils.showAlertMessage(getActivity(),
					getString(R.string.please_install_google_play_service_apk_from_market));
		} catch (Exception e) {
			e.printStackTrace();
		}

		RadioGroup tabs = (RadioGroup) ViewUtils
				.findViewById(mCurrentView, R.id.tabs);
		tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				{

					// Each tab change shows one of the gallery panel and the overview scroll panel
					// and hides the other.
					if (checkedId == R.id.rb_gallery) {
						ViewUtils.findViewById(mCurrentView,
								R.id.option_gallery).setVisibility(View.VISIBLE);
						ViewUtils.findViewById(mCurrentView,
								R.id.option_overviewscroll)
								.setVisibility(View.GONE);
					} else {
						ViewUtils.findViewById(mCurrentView,
								R.id.option_gallery).setVisibility(View.GONE);
						ViewUtils.findViewById(mCurrentView,
								R.id.option_overviewscroll)
								.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		tabs.check(tabs.getCheckedRadioButtonId());
		// Called last because its response handler writes into the views set up above.
		callWs();
	}

	/*************************************************************
	 ************************** On Click Event *******************
	 *************************************************************/
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.gallery:
			// Only the gallery and map preview ids are handled here.
			loadTheGallery();
			break;
		case R.id.map:
			loadTheMap();
			break;
		}

	}

	/**
	 * Switches the preview buttons to their map state and shows the map in place of the event
	 * image. setData also calls this when the listing has no images.
	 */
	private void loadTheMap() {
		// Switch the preview buttons to the map state
		m_Preview_Map.setImageDrawable(getActivity().getResources()
				.getDrawable(R.drawable.btn_location_s4_h));
		m_Preview_Gallery.setBackgroundResource(R.drawable.btn_camera_s4);

		getView().findViewById(R.id.eventImage).setVisibility(View.GONE);
		mapWrapperLayout.setVisibility(View.VISIBLE);
	}

	private void loadTheGallery() {
		// Switch the preview buttons to the gallery state
		m_Preview_Map.setImageDrawable(getActivity().getResources()
				.getDrawable(R.drawable.btn_location_s4));
		m_Preview_Gallery.setBackgroundResource(R.drawable.btn_camera_s4_h);

		mapWrapperLayout.setVisibility(View.GONE);
		getView().findViewById(R.id.eventImage).setVisibility(View.VISIBLE);
		// Arrows are recomputed because they belong to the image view that has just been shown.
		setArrowsVisibility();
	}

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
		// Recomputes the arrows from the last recorded position whenever the drag state changes.
		checkArrows(mCurrentPostion);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// The pager reports the page at the left edge of the visible area here, so during a swipe
		// toward the previous page this is already the lower index.
		mCurrentPostion = position;
	}

	@Override
	public void onPageSelected(int pos) {
		mCurrentPostion = pos;
		checkArrows(pos);
	}

	/**
	 * With 3 images: at 0 prev is disabled and next enabled; at 2 prev is enabled and next
	 * disabled because 2 < 2 fails. With 0 images next is disabled too, since 0 < -1 fails.
	 */
	public void checkArrows(int pos) {
		boolean isSingle;
		int count = mImagesArray.size();
		mBtnPrev.setEnabled(pos != 0);

		isSingle = mImagesArray.size() == 1;
		if (isSingle) {
			mBtnNext.setEnabled(false);
		} else {
			mBtnNext.setEnabled(pos < count - 1);
		}
		setArrowsVisibility();
	}

	public void setArrowsVisibility() {
		// Fewer than two images hides both arrows; otherwise both are shown, and checkArrows sets
		// whether each one is enabled.
		if (mImagesArray.size() < 2) {
			mBtnNext.setVisibility(View.GONE);
			mBtnPrev.setVisibility(View.GONE);
		} else {
			mBtnNext.setVisibility(View.VISIBLE);
			mBtnPrev.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setMap(GoogleMap googleMap) {
		this.googleMap = googleMap;
		// If setData already ran, the coordinates it stored are applied now that the map exists.
		if (null != mLatLng) {
			animateToLocation(mLatLng);
		}
	}

	@Override
	public GoogleMap getMap() {
		return googleMap;
	}

	private LatLng currentLatlng = null;
	private GoogleMap googleMap;
	/**
	 * Builds the whole info window from a layout showing the marker's raw latitude and longitude;
	 * getInfoContents returns null because getInfoWindow already supplies the full window.
	 */
	GoogleMap.InfoWindowAdapter mInfoWindowAdapter = new GoogleMap.InfoWindowAdapter() {

		@Override
		public View getInfoWindow(Marker marker) {
			View v = LayoutInflater.from(FragHauntsDetails.this.getActivity()).inflate(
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


	@Override
	public void onLocatinChange(Location mLocation) {
		// The location is stored only once the map exists.
		if (null != mLocation && null != getMap()) {
			currentLatlng = new LatLng(mLocation.getLatitude(),
					mLocation.getLongitude());
		}
	}

	LatLng mLatLng = null;

	protected void animateToLocation(LatLng mLatLng) {
		// Stores the target before the null check so setMap can replay it if the map is not ready
		// yet.
		this.mLatLng = mLatLng;
		if (null != getMap()) {

			CameraPosition.Builder builder = new CameraPosition.Builder();
			builder.zoom(17);
			builder.target(mLatLng);

			getMap().getUiSettings().setCompassEnabled(false);
			getMap().getUiSettings().setZoomControlsEnabled(false);
			// Each call adds another marker without removing earlier ones.
			getMap().addMarker(
					new MarkerOptions().position(mLatLng).icon(
							BitmapDescriptorFactory
									.fromResource(R.drawable.star)));
			getMap().animateCamera(
					CameraUpdateFactory.newCameraPosition(builder.build()));
			// The info window adapter inflates its layout from the activity, so it is set only
			// while one is attached.
			if (null != getActivity()) {
				setInfoWindowAdapter();
			}
		}

	}

	public void setInfoWindowAdapter() {
		getMap().setInfoWindowAdapter(mInfoWindowAdapter);
	}
	
	
	public void callWs(){
		// Without a "listing_id" argument no request is sent and an error message is shown.
		if(getArguments()!=null && getArguments().getString("listing_id")!=null){
			showLoading();
			Bundle params = new Bundle();
			  String haunt_ID = getArguments().getString("listing_id");
			// The request parameter is "listing_ID", which differs in case from the argument key.
			params.putString("listing_ID",haunt_ID);
			String url=Utils.encodeUrl(BaseURL.LISTING_DETAIL, params);
			JsonArrayRequest mRequest = new JsonArrayRequest(url,
					new Response.Listener<JSONArray>() {

						@Override
						public void onResponse(JSONArray response) {
							hideLoading();
							// Only the first element of the array is used; an empty or null reply
							// shows a toast and the error state.
							if (response != null && response.length() > 0) {
								try {
									setData(response.getJSONObject(0));
								} catch (JSONException e) {
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								toast("Haunt Deatil is not available.");
								showError();
							}
						}

					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {	
							showError(error);
						}
					});
			// Tagging with this fragment lets Volley address all of its requests at once, for
			// example through RequestQueue.cancelAll(this).
			mRequest.setTag(this);
			requestQueue.add(mRequest);
		}else {
			showError("Haunts  id is not available!");
		}
		
	}

	public void connectStringsForamt(){
	}

	private final String TAG =FragEventsDetails.class.getSimpleName(); 

	/**
	 * Wraps the JSON in a HAUNTS DetailsHolder and pushes each field into the views: contact
	 * fields are shown only when non-empty, coordinates move the map, and the image list feeds the
	 * pager and preview count.
	 */
	public void setData(JSONObject mData){
		DetailsHolder details = new DetailsHolder(DetailsHolder.DetailsType.HAUNTS, mData);
		String phoneTrim = details.getPhoneTrim();
		if (TextUtils.isEmpty(phoneTrim)) {
			mTxtNumber.setVisibility(View.GONE);
		} else {
			mTxtNumber.setVisibility(View.VISIBLE);
		}
		mTxtNumber.setText(phoneTrim);
		Utils.removeUndeline(mTxtNumber);

	
		mTxtLocation = (TextView) mCurrentView.findViewById(R.id.txtLocation);
		TextView txt_venue_title = (TextView) mCurrentView.findViewById(R.id.haunts_overview_title);
		
		TextView txt_phone_label = (TextView) ViewUtils.findViewById(mCurrentView,
				R.id.txt_phone_label);
		TextView txt_phone = (TextView) ViewUtils.findViewById(mCurrentView,
				R.id.txt_phone);
		// The phone, website and email lines below each show their value only when the trimmed
		// string is non-empty.
		txt_phone_label.setVisibility(details.getPhoneTrim().isEmpty()?View.GONE:View.GONE);
		txt_phone.setVisibility(details.getPhoneTrim().isEmpty()?View.GONE:View.VISIBLE);
		txt_phone.setText(details.getPhoneTrim());
		
		TextView txt_website_label = (TextView) ViewUtils.findViewById(mCurrentView,
				R.id.txt_website_label);
		TextView txt_website = (TextView) ViewUtils.findViewById(mCurrentView,
				R.id.txt_website);
		txt_website_label.setVisibility(details.getWeburlTrim().isEmpty()?View.GONE:View.GONE);
		txt_website.setVisibility(details.getWeburlTrim().isEmpty()?View.GONE:View.VISIBLE);
		txt_website.setText(details.getWeburlTrim());
		
		TextView txt_email_label = (TextView) ViewUtils.findViewById(mCurrentView,
				R.id.txt_email_label);
		TextView txt_email = (TextView) ViewUtils.findViewById(mCurrentView,
				R.id.txt_email);
		txt_email_label.setVisibility(details.getEmailTrim().isEmpty()?View.GONE:View.GONE);
		txt_email.setVisibility(details.getEmailTrim().isEmpty()?View.GONE:View.VISIBLE);
		txt_email.setText(details.getEmailTrim());
		Utils.removeUndeline(true, txt_phone, txt_email, txt_website);

		// The location line is built from the first address line, the city/state/zip line and the
		// phone.
		mTxtLocation.setText(JsonUtils.formateLocation(details.getAddress1(), 
				details.getAddressCSZ(),
				details.getPhone()));
		txt_venue_title.setText(title);
		txt_venue_title.setVisibility(View.VISIBLE);
		
		try{
			// A non-numeric latitude or longitude throws NumberFormatException; it is logged and
			// the map simply does not move.
			double lat = Double.valueOf(details.getLatitude());
			double lon = Double.valueOf(details.getLongitude());
			animateToLocation(new LatLng(lat, lon));
		}catch(NumberFormatException e){
			Log.w(TAG, e.getMessage());
		}
		
		// Copies the images into a new list and notifies the adapter. The default getItemPosition
		// keeps existing pages, so only the count changes.
		mImagesArray = new ArrayList<Map<String, String>>(details.getImages());
		mSectionsPagerAdapter.notifyDataSetChanged();
		int size = mImagesArray.size();
		m_Preview_Gallery.setText(Integer.toString(size));
		// With no images the gallery button is hidden and the map view is shown instead.
		if(size == 0){
			m_Preview_Gallery.setVisibility(View.GONE);
			
			loadTheMap();
		}
		// Resets the arrows for page 0 against the new image count.
		checkArrows(0);

		loadTheWebView(details.getDescription());
		
		setUpGallery(details.getSharedMedia());
	}
	
	//do check if shared has data, if empty load message "no gallery available"
	public void setUpGallery(List<?> mList){
		// Fills the horizontal strip with one thumbnail per shared-media entry; an empty or null
		// list shows the empty message instead.
		LinearLayout root = (LinearLayout) ViewUtils.findViewById(mCurrentView, R.id.layout_gallery);
		if(mList==null||mList.size()==0){
			ViewUtils.findViewById(mCurrentView, R.id.gallery_empty).setVisibility(View.VISIBLE);
			// Clearing the old rows in both branches stops repeated setData calls from duplicating
			// thumbnails.
			root.removeAllViews();
			return ;
		}
		ViewUtils.findViewById(mCurrentView, R.id.gallery_empty).setVisibility(View.GONE);
		root.removeAllViews();
		for(int i=0; i<mList.size(); i++){
			// Each entry is cast to a string map and read by the keys "image" and "photo_id".
			final Map<String, String> item = (Map<String, String>) mList.get(i);
			
			View v = LayoutInflater.from(getActivity()).inflate(R.layout.row_haunts_details_gallery, null);
			NetworkImageView mImageView = (NetworkImageView) ViewUtils.findViewById(v, R.id.networkImageView1);
			// A fallback image is shown when the URL fails to load.
			mImageView.setErrorImageResId(R.drawable.no_image_android_th);
			mImageView.setImageUrl(item.get("image"), MyVolley.getImageLoader());
			mImageView.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					// Opens the photo detail for this entry, passing its id and image URL, on the
					// back stack like the gallery button.
					FragPhotoDetails f = FragPhotoDetails.newInstance(item.get("photo_id"), item.get("image"));
					getParentFrag(FragHauntsDetails.this).beginTransaction().replace(R.id.child_container, f).addToBackStack(null).commitAllowingStateLoss();
				}
			});
			root.addView(v);
		}
		
	}
	
	/**
	 * Pages come from mImagesArray as read at call time. FragmentPagerAdapter keeps fragments it
	 * has already created, so getItem runs only for positions it has not built yet.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			EventsPager fragment = EventsPager.newInstance(mImagesArray.get(position));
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
