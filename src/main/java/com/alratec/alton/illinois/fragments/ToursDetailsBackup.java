/*
 * Builds a details screen that has an image pager, an HTML description, contact and address text,
 * and a map that can take the pager's place. onCreateView inflates the layout into mCurrentView.
 * onActivityCreated then calls setTheFragment to wire the views, and adds the map child fragment.
 * That fragment hands back a GoogleMap through setMap, which places a marker and moves the camera.
 * The ViewPager callbacks keep mCurrentPostion up to date, and the arrow buttons and their
 * visibility rules read that value. onClick switches between gallery mode and map mode by changing
 * which views are visible.
 */
package com.alratec.alton.illinois.fragments;

import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.custom.components.MapWrapperLayout;
import com.android.utils.bitmapfun.Images;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition.Builder;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.alratec.alton.illinois.R;
import com.alratec.alton.illinois.fragments.MySupportMapFragment.MapMessage;
import com.alratec.alton.illinois.fragments.provider.tours.ToursData;
import com.alratec.alton.illinois.utils.Utils;
import com.alratec.alton.illinois.utils.ViewUtils;
import com.alratec.alton.illinois.utils.ViewUtils.DepthPageTransformer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToursDetailsBackup extends BaseFragment implements
		OnClickListener, OnPageChangeListener, MapMessage {

	private boolean isFrom;

	ImageView mImageShare;
	private EventsData mEventsData;
	WebView mWebEventDetail;
	TextView mTxtDateTime;
	ImageView m_Preview_Map;
	TextView mTxtLocation;
	Button m_Preview_Gallery;
	TextView mTxtNumber;
	ImageView mBtnNext;
	ImageView mBtnPrev;
	View mCurrentView;
	EventImageDataAdapter mImageDataAdapter;
	private ViewPager mPager;
	private List<Map<String, String>> mImagesArray = new ArrayList<Map<String, String>>();
	int mCurrentPostion;
	private MySupportMapFragment mapSupportFragment;
	private MapWrapperLayout mapWrapperLayout;
	private GoogleMap googleMap;
	
	/**
	 * Each of these three values is a plain value followed by its label, the same "value LABEL"
	 * format that formateConnect produces; setData puts them into the contact TextViews.
	 */
	protected String phone = "(555) 010-0100" + " PHONE";
	protected String website = "www.tours.example" + " WEBSITE";
	protected String email = "trips@tours.example" + " EMAIL";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The title is read from the arguments under "title". The same default is used whether the
		// arguments are missing or the key is absent.
		if (getArguments() != null) {
			// Title For Navbar
			title = getArguments().getString("title", "Sample Inn");
		} else {
			title = "Sample Inn";
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is kept in mCurrentView because setTheFragment, setData and loadTheWebView look
		// up every child view through it, so they can only run after this method.
		mCurrentView = inflater
				.inflate(R.layout.route_event_details, null);
		return mCurrentView;
	}
	
	/**
	 * Wires every view, fills the gallery and sets up the pager and arrows. Views must be looked
	 * up before setData and the listeners use them.
	 */
	private void setTheFragment() {
		mImageDataAdapter = new EventImageDataAdapter(getActivity());
		
		loadTheWebView();
		m_Preview_Gallery = (Button) ViewUtils.findViewById(mCurrentView, R.id.gallery);
		m_Preview_Gallery.setOnClickListener(this);
		m_Preview_Map = (ImageView)mCurrentView.findViewById(R.id.map);
		m_Preview_Map.setOnClickListener(this);
		mImageShare = (ImageView) mCurrentView.findViewById(R.id.share);
		mImageShare.setOnClickListener(this);
		mTxtNumber = (TextView) mCurrentView.findViewById(R.id.txtEventNumber);
		mTxtNumber.setText("(555) 010-0200");
		mTxtNumber.setAutoLinkMask(Linkify.PHONE_NUMBERS);
		
		// The pager adapter and the gallery count both read mImagesArray, so it has to be filled
		// before either of them.
		mImagesArray = getDummyArrayList();
		mPager = (ViewPager) mCurrentView.findViewById(R.id.pagerView);
		// The gallery button's text is the number of images; for example, 5 URLs gives "5".
		m_Preview_Gallery.setText(Integer.toString(mImagesArray.size()));
		mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
		mPager.setAdapter(mSectionsPagerAdapter);
		mPager.setPageTransformer(true, new DepthPageTransformer());
		
		mBtnNext = (ImageView) mCurrentView.findViewById(R.id.arrowRight);
		mBtnNext.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mBtnPrev.setEnabled(true);
				// The last page is getCount() - 1. With 5 images, clicks from pages 0 to 3 advance
				// one page, and a click on page 4 only hides the next arrow.
				if(mCurrentPostion != mSectionsPagerAdapter.getCount() - 1) {
					setCurrentItem(mCurrentPostion + 1);
					mBtnNext.setEnabled(true);
					mBtnNext.setVisibility(View.VISIBLE);
					mBtnPrev.setVisibility(View.VISIBLE);
				} else  mBtnNext.setVisibility(View.INVISIBLE);
			}
		});
		
		mBtnPrev = (ImageView) mCurrentView.findViewById(R.id.arrowLeft);
		// Hidden at the start because the pager opens on page 0, where there is nothing to go back
		// to.
		mBtnPrev.setVisibility(View.INVISIBLE);
		mBtnPrev.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mBtnNext.setEnabled(true);
				// From page 2 or higher, going back leaves an earlier page, so the arrow stays
				// visible. From page 1, the pager moves to page 0 and the arrow is hidden.
				if(mCurrentPostion > 1) {
					setCurrentItem(mCurrentPostion - 1);
					mBtnPrev.setEnabled(true);
					mBtnPrev.setVisibility(View.VISIBLE);
					mBtnNext.setVisibility(View.VISIBLE);
				} else {
					setCurrentItem(mCurrentPostion - 1);
					mBtnPrev.setVisibility(View.INVISIBLE);
				}
			}
		});
		
		setData();
		
		// The listener is attached after the pager is set up. From then on, swipes update
		// mCurrentPostion, which both arrow handlers depend on.
		mPager.setOnPageChangeListener(this);
		mapWrapperLayout = (MapWrapperLayout)mCurrentView.findViewById(R.id.map_relative_layout);
	}
	public void setData() {
		mTxtDateTime = (TextView) mCurrentView.findViewById(R.id.txtdateTime);
		
		mTxtDateTime.setText(formateConnect("(555) 010-0200", 
				"www.tours.example", "trips@tours.example"));

		TextView txt_phone = (TextView) ViewUtils.findViewById(mCurrentView, R.id.txt_phone);
		txt_phone.setText(phone);
		TextView txt_email = (TextView) ViewUtils.findViewById(mCurrentView, R.id.txt_email);
		txt_email.setText(email);
		TextView txt_website = (TextView) ViewUtils.findViewById(mCurrentView, R.id.txt_website);
		txt_website.setText(website);
		Utils.removeUndeline(new TextView[]{txt_phone,txt_email,txt_website});
		ToursData t = new ToursData();
		t.setAddress1("100 Main Street");
		t.setCity("Alton");
		t.setState("IL");
		t.setZipcode("62002");
		t.setPhone("(555) 010-0100");
		
		mTxtLocation = (TextView) mCurrentView.findViewById(R.id.txtLocation);
		
		mTxtLocation.setText(formateLocation(t.getAddress1(),
				t.getAddressCSZ(), t.getPhone()));

	}
	
	/**
	 * Adds a suffix to each non-empty part and joins the parts with newlines; TextUtils.isEmpty
	 * skips both null and "". For example, ("a", "", "b") becomes "a PHONE\nb EMAIL", and
	 * all-empty input gives "".
	 */
	public static String formateConnect(String phone,String website , String email) {
		
		List<String> mList = new ArrayList<String>(5);
		
		if(!TextUtils.isEmpty(phone)) {
			
			mList.add(phone + " PHONE");
		}
		
		if(!TextUtils.isEmpty(website)) {
			
			mList.add(website + " WEBSITE");
		}
		
		if(!TextUtils.isEmpty(email)) {
			
			mList.add(email + " EMAIL");
		}
		
		
		return TextUtils.join("\n", mList);
	}
	/**
	 * Creates one EventsPager for each entry of mImagesArray, passing that entry's map.
	 * FragmentPagerAdapter keeps the pages it has created in the child fragment manager.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = EventsPager.newInstance(mImagesArray.get(position));
			return fragment;
		}

		@Override
		public long getItemId(int position) {

			return super.getItemId(position);
		}

		@Override
		public int getItemPosition(Object object) {

			// The default implementation reports existing pages as unchanged, so refilling
			// mImagesArray does not rebuild pages that have already been created.
			return super.getItemPosition(object);
		}

		@Override
		public int getCount() {
			int count = mImagesArray.size();
			return count;
		}

	}

	/**
	 * Works like formateConnect but adds no labels, so ("1 Main", "", "555") becomes "1
	 * Main\n555".
	 */
	public static String formateLocation(String address,String csz,String phone) {
		
		
		List<String> mList = new ArrayList<String>(4);
		
		if(!TextUtils.isEmpty(address)) {
			
			mList.add(address);
		}
		
		if(!TextUtils.isEmpty(csz)) {
			
			mList.add(csz);
		}
		
		if(!TextUtils.isEmpty(phone)) {
			
			mList.add(phone);
		}
		
		
		return TextUtils.join("\n", mList);
	}

	public void setCurrentItem(int index) {
		mPager.setCurrentItem(index, true);
	}

	private void loadTheWebView() {
		mWebEventDetail = (WebView) mCurrentView
				.findViewById(R.id.webEventDetails);
		mWebEventDetail.setBackgroundColor(Color.parseColor("#eeeeee"));
		// The font size is the dimension in pixels divided by screen density, which turns it back
		// into dp; for example, 24px at density 2.0 gives 12.
		Utils.loadHtmlContent(mWebEventDetail,getResources().getString(R.string.webviewDesc),getResources().getDimension(R.dimen.xx_small_label)/getResources().getDisplayMetrics().density);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This runs after onCreateView, so mCurrentView exists by the time setTheFragment uses it.
		setTheFragment();

		try {
			// Add the map fragment only once
			if (getChildFragmentManager().findFragmentById(R.id.mapContainer) == null) {

				MapsInitializer.initialize(getActivity());
				
				// The map fragment gets this fragment as its MapMessage and as its target fragment
				// with request code 100, and it receives the same arguments.
				mapSupportFragment = MySupportMapFragment.newInstatnce(new Bundle(),this);
				mapSupportFragment.setTargetFragment(this, 100);
				if (getArguments() != null) {
					mapSupportFragment.setArguments(getArguments());
				}
				getChildFragmentManager().beginTransaction()
						.add(R.id.mapContainer, mapSupportFragment).commit();
			}
		} catch (GooglePlayServicesNotAvailableException e) {
			Utils.showAlertMessage(getActivity(),
					getString(R.string.please_install_google_play_service_apk_from_market));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		
		// Only the gallery and map ids change the mode. Any other id, including the share icon's,
		// falls to the default case.
		switch (v.getId()) {
		case R.id.gallery:
			loadTheGallery();
			break;
		case R.id.map:
			loadTheMap();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Swaps the icons to highlight the map and hides the pager, the number and both arrows, so
	 * only the map area is left.
	 */
	private void loadTheMap() {
		m_Preview_Map.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.btn_location_s4_h));
		m_Preview_Gallery.setBackgroundResource(R.drawable.btn_camera_s4);
		mPager.setVisibility(View.GONE);
		mapWrapperLayout.setVisibility(View.VISIBLE);
		mTxtNumber.setVisibility(View.GONE);
		mBtnNext.setVisibility(View.GONE);
		mBtnPrev.setVisibility(View.GONE);
	}
	
	private void loadTheGallery() {
		m_Preview_Map.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.btn_location_s4));
		m_Preview_Gallery.setBackgroundResource(R.drawable.btn_camera_s4_h);
		mapWrapperLayout.setVisibility(View.GONE);
		mPager.setVisibility(View.VISIBLE);
		mTxtNumber.setVisibility(View.VISIBLE);
		mBtnNext.setVisibility(View.VISIBLE);
		// Both arrows are made visible whatever the current page is. onPageScrollStateChanged sets
		// them correctly again on the next swipe.
		mBtnPrev.setVisibility(View.VISIBLE);
	}
	
	// Fills the gallery with the sample image URLs
	private List<Map<String,String>> getDummyArrayList() {
	        
	        // Clearing the list first means repeated calls hold exactly Images.imageUrls.length
	        // entries.
	        mImagesArray.clear();
	        HashMap<String,String> mHashMap;
	        for ( int i = 0; i < Images.imageUrls.length ; i++) {
	                mHashMap = new HashMap<String,String>();
	                mHashMap.put("image", Images.imageUrls[i]);
	                mImagesArray.add(mHashMap);
	        }
	        // Each URL gets its own map under the key "image". mImagesArray itself is refilled,
	        // and that same list is returned, so the caller's assignment
	        // leaves the field pointing at it.
	        return mImagesArray;
	}
	


	HashMap<String, String> mHashMap;
	SectionsPagerAdapter mSectionsPagerAdapter;

	@Override
	public void onPageScrollStateChanged(int pos) {
		// The argument is ignored. Visibility is worked out from mCurrentPostion, which the scroll
		// callbacks set, so the arrows match the page after each state change.
		if (mCurrentPostion == 0) {
			mBtnPrev.setVisibility(View.INVISIBLE);
		} else {
			mBtnPrev.setVisibility(View.VISIBLE);
		}

		if (mCurrentPostion != mSectionsPagerAdapter.getCount() - 1) {
			mBtnNext.setVisibility(View.VISIBLE);
		} else {
			mBtnNext.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
		// During a swipe, arg0 is the left page that is visible, so mCurrentPostion follows the
		// drag. The prev arrow is disabled only on page 0.
		mCurrentPostion = arg0;
		mBtnPrev.setEnabled(mCurrentPostion != 0);
	}

	@Override
	public void onPageSelected(int pos) {

		mCurrentPostion = pos;
	}

	////*************** Map Implementation ***************/////

	@Override
	public void setMap(GoogleMap googleMap) {
		 // The map has to be stored before animateToLocation runs, because that method reaches the
		 // map through getMap.
		 this.googleMap = googleMap;
	        animateToLocation(new LatLng(23.0, 72.0));
	}


	@Override
	public GoogleMap getMap() {
		return googleMap;
	}

	@Override
	public void onLocatinChange(Location mLocation) {
		// The position is recorded only after a map has been delivered.
		if (mLocation != null && getMap() != null) {
			currentLatlng = new LatLng(mLocation.getLatitude(),
					mLocation.getLongitude());
		}
	}
	private LatLng currentLatlng = null;

	private void animateToLocation(LatLng mLatLng) {
		Builder builder = new Builder();

		builder.zoom(8f);
		builder.target(mLatLng);
		// Zooms to level 8 on the target, turns off the compass and adds a marker with the default
		// icon.
		getMap().getUiSettings().setCompassEnabled(false);
		getMap().addMarker(new MarkerOptions().position(mLatLng).icon(BitmapDescriptorFactory.defaultMarker()));
		getMap().animateCamera(CameraUpdateFactory.newCameraPosition(builder
				.build()));
		// The info window adapter inflates with getActivity(), so it is installed only while the
		// fragment is attached.
		if (getActivity() != null)
			setInfoWindowAdapter();
	}

	public void setInfoWindowAdapter() {
		getMap().setInfoWindowAdapter(mInfoWindowAdapter);
	}

	InfoWindowAdapter mInfoWindowAdapter = new InfoWindowAdapter() {
		
		@Override
		public View getInfoWindow(Marker marker) {
			
			// Returning null keeps the default window frame, and the Maps API then fills it with
			// what getInfoContents returns.
			return null;
		}
		
		@Override
		public View getInfoContents(Marker marker) {
			// A new view is inflated each time and shows the marker's raw latitude and longitude
			// as text.
			View v = LayoutInflater.from(getActivity()).inflate(
					R.layout.event_map_info_layout, null);
			LatLng latLng = marker.getPosition();
			TextView tvLat = (TextView) v.findViewById(R.id.tv_lat);
			TextView tvLng = (TextView) v.findViewById(R.id.tv_lng);
			tvLat.setText("Latitude:" + latLng.latitude);
			tvLng.setText("Longitude:" + latLng.longitude);
			return v;
		}

	};
}
