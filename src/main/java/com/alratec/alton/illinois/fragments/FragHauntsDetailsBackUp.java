/*
 * Builds a place-details screen with an image pager, a map, a photo strip and contact text.
 * onCreateView inflates the layout into mCurrentView, which every later step reads.
 * onActivityCreated then wires the header through setTheFragment, adds a child map fragment that
 * hands back its GoogleMap through setMap, sets the gallery/overview tab toggle, fills the photo
 * strip and finally calls setData. The pager listener callbacks write mCurrentPostion, and the
 * arrow buttons read it to move pages. googleMap stays null until the map fragment calls setMap,
 * so the map helpers only work after that callback.
 */
package com.alratec.alton.illinois.fragments;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.android.custom.components.MapWrapperLayout;
import com.android.utils.JsonUtils;
import com.android.utils.bitmapfun.Images;
import com.android.volley.toolbox.NetworkImageView;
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
import com.alratec.alton.illinois.baseapp.MyVolley;
import com.alratec.alton.illinois.fragments.provider.tours.ToursData;
import com.alratec.alton.illinois.utils.Utils;
import com.alratec.alton.illinois.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragHauntsDetailsBackUp extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener,
		MySupportMapFragment.MapMessage {

	SectionsPagerAdapter mSectionsPagerAdapter;
	ViewPager mViewPager;
	Button m_Preview_Gallery;
	ImageView m_Preview_Map, btnglobe, mImageShare, mBtnNext, mBtnPrev;
	private ViewSwitcher m_Flipper;
	View mCurrentView;
	WebView mWebEventDetail;
	EventImageDataAdapter mImageDataAdapter;
	TextView mTxtLocation, mTxtDateTime, mTxtNumber;
	HashMap<String, String> mHashMap;
	private List<Map<String, String>> mImagesArray = new ArrayList<Map<String, String>>();
	Gallery mImageListView;
	/**
	 * Index of the page the pager last reported; starts at 0 and is updated by onPageScrolled and
	 * onPageSelected.
	 */
	int mCurrentPostion;
	/**
	 * Contact text that setData copies into the phone, email and website labels.
	 */
	protected String phone = "(555) 010-0100 PHONE";
	protected String website = "www.tours.example WEBSITE";
	protected String email = "trips@tours.example EMAIL";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept in a field because every setup method finds its views through this root rather than
		// through getView.
		mCurrentView = inflater.inflate(R.layout.route_event_details_1, null);
		return mCurrentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			setTheFragment();
			MapsInitializer.initialize(getActivity());
			// The child fragment manager restores its fragments on recreation, so a fragment
			// already present in mapContainer is reused instead of adding a second map.
			if (getChildFragmentManager().findFragmentById(R.id.mapContainer) == null) {

				// Passing this makes the map fragment report its map and location changes back
				// through the MapMessage callbacks.
				mapSupportFragment = MySupportMapFragment.newInstatnce(new Bundle(), this);
				mapSupportFragment.setTargetFragment(FragHauntsDetailsBackUp.this, 100);
				if (getArguments() != null) {
					mapSupportFragment.setArguments(getArguments());
				}

				getChildFragmentManager().beginTransaction().add(R.id.mapContainer, mapSupportFragment).commit();
			}

		} catch (GooglePlayServicesNotAvailableException e) {
			// Only map setup is inside the try, so the tabs, photo strip and data below are still
			// set up after this alert.
			Utils.showAlertMessage(getActivity(),
					getString(R.string.please_install_google_play_service_apk_from_market));
		} catch (Exception e) {
			e.printStackTrace();
		}
		final RadioGroup tabs = (RadioGroup) ViewUtils.findViewById(mCurrentView, R.id.tabs);
		// Re-checks whatever the layout already checked; the listener is attached afterwards, so
		// the first panel visibility comes from the layout, not from onCheckedChanged.
		tabs.check(tabs.getCheckedRadioButtonId());
		tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Exactly one of the two panels is visible: the gallery panel for rb_gallery, the
				// overview scroll for any other button.
				if (checkedId == R.id.rb_gallery) {
					mCurrentView.findViewById(R.id.option_gallery).setVisibility(View.VISIBLE);
					mCurrentView.findViewById(R.id.option_overviewscroll).setVisibility(View.GONE);
				} else {
					mCurrentView.findViewById(R.id.option_gallery).setVisibility(View.GONE);
					mCurrentView.findViewById(R.id.option_overviewscroll).setVisibility(View.VISIBLE);
				}
			}

		});

		setUpGallery();
		setData();
	}

	/**
	 * Runs after setTheFragment, so the formatted address set here replaces the location text that
	 * setTheFragment wrote.
	 */
	public void setData() {

		mTxtDateTime = (TextView) mCurrentView.findViewById(R.id.txtdateTime);
		final TextView txt_phone = (TextView) ViewUtils.findViewById(mCurrentView, R.id.txt_phone);
		txt_phone.setText(phone);
		final TextView txt_email = (TextView) ViewUtils.findViewById(mCurrentView, R.id.txt_email);
		txt_email.setText(email);
		final TextView txt_website = (TextView) ViewUtils.findViewById(mCurrentView, R.id.txt_website);
		txt_website.setText(website);
		final TextView haunts_overview_title = (TextView) ViewUtils.findViewById(mCurrentView, R.id.haunts_overview_title);
		haunts_overview_title.setText("title");
		ToursData t = new ToursData();

		t.setAddress1("100 Sample Street");
		t.setCity("Alton");
		t.setState("IL");
		t.setZipcode("62002");
		t.setPhone("(555) 010-0100");

		mTxtLocation = (TextView) mCurrentView.findViewById(R.id.txtLocation);
		// The label shows address line, city-state-zip line and phone as combined by
		// formateLocation from the ToursData getters.
		mTxtLocation.setText(JsonUtils.formateLocation(t.getAddress1(), t.getAddressCSZ(), t.getPhone()));

		final View btn_check_in = ViewUtils.findViewById(mCurrentView, R.id.btn_check_in);

		Utils.removeUndeline(new TextView[] { txt_phone, txt_email, txt_website });

		btn_check_in.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toast("Redirect to facebook login to check out location! Available in next version.");
			}
		});

		final View btnGallery = ViewUtils.findViewById(mCurrentView, R.id.btnGallery);
		btnGallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragTakePictureBackUp f = new FragTakePictureBackUp();
				// Replaces the parent's child_container and pushes onto its back stack, so Back
				// returns to this screen; commitAllowingStateLoss lets the commit go through even
				// after state is saved, at the risk of the change not being restored.
				getParentFrag(FragHauntsDetailsBackUp.this).beginTransaction().replace(R.id.child_container, f).addToBackStack(null)
						.commitAllowingStateLoss();
			}
		});
	}

	public void setUpGallery() {

		final LinearLayout root = (LinearLayout) ViewUtils.findViewById(mCurrentView, R.id.layout_gallery);
		// Clearing first keeps a repeat call from appending a second set of rows.
		root.removeAllViews();
		for (int i = 0; i < 5; i++) {
			final View v = LayoutInflater.from(getActivity()).inflate(R.layout.row_haunts_details_gallery, null);
			NetworkImageView mImageView = (NetworkImageView) ViewUtils.findViewById(v, R.id.networkImageView1);
			// Shown by the Volley NetworkImageView when the request fails.
			mImageView.setErrorImageResId(R.drawable.map_strip_img);
			mImageView.setImageUrl("http://t0.gstatic.com/images?q=tbn:ANd9GcSeZ0360YX4ZVdmDjZrBUrmjKQdUbauV8hUaZhH0QbwNyls_VPr7SciL8IrHw", MyVolley.getImageLoader());

			mImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FragZombie fragZombie = FragZombie.newInstance(true);
					getParentFrag(FragHauntsDetailsBackUp.this).beginTransaction().replace(R.id.child_container, fragZombie).addToBackStack(null).commitAllowingStateLoss();

				}
			});
			root.addView(v);

		}

	}

	private void setTheFragment() {
		loadTheWebView();
		m_Preview_Gallery = (Button) mCurrentView.findViewById(R.id.gallery);
		m_Preview_Gallery.setOnClickListener(this);
		m_Preview_Map = (ImageView) mCurrentView.findViewById(R.id.map);
		m_Preview_Map.setOnClickListener(this);
		mImageShare = (ImageView) mCurrentView.findViewById(R.id.share);
		mImageShare.setOnClickListener(this);
		mTxtNumber = (TextView) mCurrentView.findViewById(R.id.txtEventNumber);
		mTxtNumber.setText("(555) 010-0200");
		mTxtNumber.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				String mStrNumber = mTxtNumber.getText().toString();
				String phoneCallUri = "tel:" + mStrNumber;
				Intent phoneCallIntent = new Intent(Intent.ACTION_CALL);
				phoneCallIntent.setData(Uri.parse(phoneCallUri));
				startActivity(phoneCallIntent);

			}
		});
		// getDummyArrayList refills and returns the same list object, so the field and the adapter
		// below share one list; it must be filled before the adapter is set because getCount reads
		// its size.
		mImagesArray = this.getDummyArrayList();
		mViewPager = (ViewPager) mCurrentView.findViewById(R.id.pagerView);
		mSectionsPagerAdapter = new SectionsPagerAdapter(
				getChildFragmentManager());

		mViewPager.setAdapter(mSectionsPagerAdapter);
		mViewPager.setPageTransformer(true, new ViewUtils.DepthPageTransformer());
		mBtnNext = (ImageView) mCurrentView.findViewById(R.id.arrowRight);
		mBtnNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mBtnPrev.setEnabled(true);
				// On the last page, for example position 4 when getCount is 5, the button disables
				// itself instead of moving.
				if (mCurrentPostion != mSectionsPagerAdapter.getCount() - 1) {
					mViewPager.setCurrentItem(mCurrentPostion + 1);
					mBtnNext.setEnabled(true);
				} else {
					mBtnNext.setEnabled(false);
				}

			}
		});
		mBtnPrev = (ImageView) mCurrentView.findViewById(R.id.arrowLeft);
		mBtnPrev.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				mBtnNext.setEnabled(true);
				if (mCurrentPostion > 1) {
					mViewPager.setCurrentItem(mCurrentPostion - 1);
					mBtnPrev.setEnabled(true);
				} else {
					mViewPager.setCurrentItem(mCurrentPostion-1);
					mBtnPrev.setEnabled(false);
				}

			}
		});
		// Keeps mCurrentPostion in step with swipes as well as arrow taps.
		mViewPager.setOnPageChangeListener(this);
		mTxtDateTime = (TextView) mCurrentView.findViewById(R.id.txtdateTime);
		mTxtDateTime.setText("Friday, Sep 12, 2013 4pm to 7pm CST");
		mTxtLocation = (TextView) mCurrentView.findViewById(R.id.txtLocation);
		mTxtLocation.setText("Alton Museum of History & Art 2809 College Ave, Loomis Hall Alton. IL 62002");
		mapWrapperLayout = (MapWrapperLayout) mCurrentView.findViewById(R.id.map_relative_layout);

	}

	private void loadTheWebView() {
		mWebEventDetail = (WebView) mCurrentView.findViewById(R.id.webEventDetails);
		// getDimension returns pixels; dividing by density gives the size in dp units, for example
		// 24px at density 2.0 becomes 12.
		float webViewTextsize = getResources().getDimension(R.dimen.xx_small_label) / getResources().getDisplayMetrics().density;
		Utils.loadHtmlContent(mWebEventDetail, getResources().getString(R.string.webviewDesc), webViewTextsize);

	}

	private MySupportMapFragment mapSupportFragment;

	private MapWrapperLayout mapWrapperLayout;

	/**
	 * Requires setMap to have run, since every getMap call here uses the stored map without a null
	 * check.
	 */
	private void animateToLocation(LatLng mLatLng) {
		CameraPosition.Builder builder = new CameraPosition.Builder();
		// Zoom 8 with the given target; the marker uses the star drawable and the camera moves
		// with animation rather than jumping.
		builder.zoom(8);
		builder.target(mLatLng);
		getMap().getUiSettings().setCompassEnabled(false);
		getMap().getUiSettings().setZoomControlsEnabled(false);
		getMap().addMarker(new MarkerOptions().position(mLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.star)));
		getMap().animateCamera(CameraUpdateFactory.newCameraPosition(builder.build()));
		// The adapter creates its View from getActivity, so it is only installed while the
		// fragment is attached.
		if (getActivity() != null)
			setInfoWindowAdapter();
	}

	// Shows an empty info window for markers
	GoogleMap.InfoWindowAdapter mInfoWindowAdapter = new GoogleMap.InfoWindowAdapter() {

		@Override
		public View getInfoWindow(Marker marker) {
			// A non-null blank View replaces the whole default info window frame, so tapping a
			// marker shows nothing.
			View v = new View(getActivity());
			return v;
		}

		@Override
		public View getInfoContents(Marker marker) {
			// The map only asks for contents when getInfoWindow returns null, which never happens
			// here.
			return null;
		}
	};

	public void setInfoWindowAdapter() {

		getMap().setInfoWindowAdapter(mInfoWindowAdapter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the inherited title in onCreate, before any view is built.
		title = "Green Tree Inn";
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
		default:
			break;
		}

	}

	/**
	 * Map mode: the highlighted location icon, the map shown, and the pager, number and both
	 * arrows hidden; loadTheGallery reverses each of these.
	 */
	private void loadTheMap() {
		m_Preview_Map.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.btn_location_s4_h));
		m_Preview_Gallery.setBackgroundResource(R.drawable.btn_camera_s4);
		mViewPager.setVisibility(View.GONE);
		mapWrapperLayout.setVisibility(View.VISIBLE);
		mTxtNumber.setVisibility(View.GONE);
		mBtnNext.setVisibility(View.GONE);
		mBtnPrev.setVisibility(View.GONE);
	}

	private void loadTheGallery() {
		m_Preview_Map.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.btn_location_s4));
		m_Preview_Gallery.setBackgroundResource(R.drawable.btn_camera_s4_h);
		mapWrapperLayout.setVisibility(View.GONE);
		mViewPager.setVisibility(View.VISIBLE);
		mTxtNumber.setVisibility(View.VISIBLE);
		mBtnNext.setVisibility(View.VISIBLE);
		mBtnPrev.setVisibility(View.VISIBLE);

	}

	/**
	 * FragmentPagerAdapter keeps each page fragment it creates in the child manager, so getItem
	 * runs only for positions that have no fragment yet.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {
		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Each page gets one map from mImagesArray, holding a single "image" URL entry.
			EventsPager fragment = EventsPager.newInstance(mImagesArray.get(position));
			return fragment;
		}

		@Override
		public int getCount() {
			int count = mImagesArray.size();
			return count;
		}

		@Override
		public int getItemPosition(Object object) {
			// The default result is POSITION_UNCHANGED, so notifyDataSetChanged does not rebuild
			// pages that already exist.
			return super.getItemPosition(object);

		}

	}

	/**
	 * Refills mImagesArray with one map per Images.imageUrls entry, keyed "image", and returns that
	 * same list rather than a new one.
	 */
	private List<Map<String, String>> getDummyArrayList() {
		mImagesArray.clear();
		for (int i = 0; i < Images.imageUrls.length; i++) {
			HashMap<String, String> mHashMap = new HashMap<String, String>();
			mHashMap.put("image", Images.imageUrls[i]);
			mImagesArray.add(mHashMap);
		}
		return mImagesArray;

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		// arg0 is the position of the leftmost visible page, so mid-swipe it can still be the
		// earlier page.
		mCurrentPostion = arg0;
		// Disables the previous arrow whenever page 0 is showing.
		if (mCurrentPostion == 0) {
			mBtnPrev.setEnabled(false);
		}
	}

	@Override
	public void onPageSelected(int arg0) {
		mCurrentPostion = arg0;

	}

	private GoogleMap googleMap;

	@Override
	public void setMap(GoogleMap googleMap) {
		// Called by the map fragment once its map is ready; the map is stored before
		// animateToLocation because that method reads it through getMap.
		this.googleMap = googleMap;
		animateToLocation(new LatLng(23.000000000, 72.000000000));
	}

	@Override
	public GoogleMap getMap() {
		return googleMap;
	}

	private LatLng currentLatlng = null;

	@Override
	public void onLocatinChange(Location mLocation) {
		// Records a position only once a map exists; earlier location updates are dropped.
		if (mLocation != null && getMap() != null) {
			currentLatlng = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
		}
	}

}
