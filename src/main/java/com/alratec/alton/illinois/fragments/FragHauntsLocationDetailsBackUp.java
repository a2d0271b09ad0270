/*
 * Shows a location detail screen that switches between an image pager and a Google map.
 * onCreateView inflates the layout and setTheFragment wires the views, filling the pager from a
 * list of image-URL maps and letting the Next and Prev arrows step through it. onActivityCreated
 * then adds a child map fragment to the map container, but only if none is there yet. That
 * fragment hands its GoogleMap back through setMap, and each later location update recenters the
 * camera and adds a marker. Page callbacks keep mCurrentPostion in step with the pager so the
 * arrow handlers read the right page, and the gallery and map buttons show one pane while hiding
 * the other.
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
import android.widget.TextView;

import com.android.custom.components.MapWrapperLayout;
import com.android.utils.bitmapfun.Images;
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
import com.alratec.alton.illinois.utils.Utils;
import com.alratec.alton.illinois.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragHauntsLocationDetailsBackUp extends BaseFragment implements
        View.OnClickListener, ViewPager.OnPageChangeListener, MySupportMapFragment.MapMessage {

    // image array
    private List<Map<String, String>> mImagesArray = new ArrayList<Map<String, String>>();
    /**
     * Root of the inflated layout; every view lookup in setTheFragment searches it, so it must be
     * set first.
     */
    View mCurrentView;
    Button m_Preview_Gallery;
    ImageView m_Preview_Map;
    SectionsPagerAdapter mSectionsPagerAdapter;
    ViewPager mViewPager;
    ImageView btnglobe;
    TextView mTxtNumber, mTxtDateTime, mTxtLocation;
    WebView mWebEventDetail;
    ImageView mImageShare;
    EventImageDataAdapter mImageDataAdapter;
    Gallery mImageListView;
    ImageView mBtnNext, mBtnPrev;
    /**
     * Index of the page the pager shows, starting at 0; the page callbacks write it and the arrow
     * handlers read it.
     */
    int mCurrentPostion;
    private MapWrapperLayout mapWrapperLayout;
    /**
     * getInfoWindow returns an empty View, so tapping a marker shows a blank window; because that
     * result is non-null, the map never calls getInfoContents.
     */
    GoogleMap.InfoWindowAdapter mInfoWindowAdapter = new GoogleMap.InfoWindowAdapter() {
        @Override
        public View getInfoWindow(Marker marker) {
            return new View(getActivity());
        }

        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }
    };
    private MySupportMapFragment mapSupportFragment ;
    /**
     * Last position accepted by onLocatinChange; it stays null until a non-null location arrives
     * while the map is set.
     */
    private LatLng currentLatlng = null;
	HashMap<String, String> mHashMap;
	/**
	 * Null until setMap runs; getMap returns it, and animateToLocation depends on it being set.
	 */
	private GoogleMap googleMap;

	/**
	 * The framework uses this no-argument constructor when it recreates the fragment, and in that
	 * case mHashMap stays null.
	 */
	public FragHauntsLocationDetailsBackUp() {
	}

	public FragHauntsLocationDetailsBackUp(HashMap<String, String> mHashMap) {
		// Kept only in the field, not in the fragment's arguments bundle.
		this.mHashMap = mHashMap;	
	}
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without a parent; the fragment framework attaches the returned view to the
        // container.
        mCurrentView = inflater.inflate(R.layout.route_event_details, null);
        // Must run after inflation because each of its lookups goes through mCurrentView.
        setTheFragment();
        return mCurrentView;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Initializes the Maps classes so that the camera and marker factories can be used
            // when the map arrives.
            MapsInitializer.initialize(getActivity());
            // Checking the container first stops a second map fragment being added when the child
            // manager already holds one; in that case mapSupportFragment stays null in this
            // instance.
            if(getChildFragmentManager().findFragmentById(R.id.mapContainer) == null){
        		mapSupportFragment = MySupportMapFragment.newInstatnce(new Bundle(), this);
    			mapSupportFragment.setTargetFragment(this, 100);
    			// Passes this fragment's own arguments on to the map fragment when there are any.
    			if (getArguments() != null) {
    				mapSupportFragment.setArguments(getArguments());
    			}
    			getChildFragmentManager().beginTransaction().add(R.id.mapContainer, mapSupportFragment).commit();
    		}
        } catch (GooglePlayServicesNotAvailableException e) {
            // A missing Play services install gets a user alert; any other exception is only
            // printed.
            Utils.showAlertMessage(getActivity(),
                    getString(R.string.please_install_google_play_service_apk_from_market));
        }catch(Exception e){
        	e.printStackTrace();
        }
    }

    /**
     * The image list has to be filled before the pager adapter is attached, because the adapter's
     * count and pages are read from mImagesArray.
     */
    private void setTheFragment() {
        loadTheWebView();
        m_Preview_Gallery = (Button) mCurrentView.findViewById(R.id.gallery);
        m_Preview_Gallery.setOnClickListener(this);
        m_Preview_Map = (ImageView) mCurrentView.findViewById(R.id.map);
        m_Preview_Map.setOnClickListener(this);
        mImageShare = (ImageView) mCurrentView.findViewById(R.id.share);
        mImageShare.setOnClickListener(this);
        mTxtNumber = (TextView) mCurrentView.findViewById(R.id.txtEventNumber);
        mTxtNumber.setText("(555) 010-0123");
        // ACTION_CALL places the call directly to whatever number the view shows, with a tel: URI
        // built from its text.
        mTxtNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mStrNumber = mTxtNumber.getText().toString();
                String phoneCallUri = "tel:" + mStrNumber;
                Intent phoneCallIntent = new Intent(Intent.ACTION_CALL);
                phoneCallIntent.setData(Uri.parse(phoneCallUri));
                startActivity(phoneCallIntent);
            }
        });
        mImagesArray = getDummyArrayList();
        mViewPager = (ViewPager) mCurrentView.findViewById(R.id.pagerView);
        mSectionsPagerAdapter = new SectionsPagerAdapter(
                getChildFragmentManager());
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // Passing true reverses the drawing order of the pages for the depth transform.
        mViewPager.setPageTransformer(true, new ViewUtils.DepthPageTransformer());
        mBtnNext = (ImageView) mCurrentView.findViewById(R.id.arrowRight);
        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any press of Next re-enables Prev.
                mBtnPrev.setEnabled(true);
                // Pages run from 0 to count - 1; on the last page Next is disabled.
                if (mCurrentPostion != mSectionsPagerAdapter.getCount() - 1) {
                    // For example, with 5 images on page 2 this moves to page 3; on page 4 the
                    // else branch disables Next instead.
                    mViewPager.setCurrentItem(mCurrentPostion + 1);
                    mBtnNext.setEnabled(true);
                } else {
                    mBtnNext.setEnabled(false);
                }
            }
        });
        mBtnPrev = (ImageView) mCurrentView.findViewById(R.id.arrowLeft);
        mBtnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any press of Prev re-enables Next.
                mBtnNext.setEnabled(true);
                // Above page 1, Prev steps back and stays enabled; on page 1 it moves to page 0
                // and disables itself.
                if (mCurrentPostion > 1) {
                    mViewPager.setCurrentItem(mCurrentPostion - 1);
                    mBtnPrev.setEnabled(true);
                } else {
                    mViewPager.setCurrentItem(mCurrentPostion - 1);
                    mBtnPrev.setEnabled(false);
                }
            }
        });
        // Routes page events to this fragment so mCurrentPostion tracks the pager.
        mViewPager.setOnPageChangeListener(this);
        mTxtDateTime = (TextView) mCurrentView.findViewById(R.id.txtdateTime);
        mTxtDateTime.setText("Friday, Sep 12, 2013 4pm to 7pm CST");
        mTxtLocation = (TextView) mCurrentView.findViewById(R.id.txtLocation);
        mTxtLocation
                .setText("Example Gallery 100 Sample Street, Sample Building Exampletown. XX 00000");
        // Container for the map pane, which loadTheMap and loadTheGallery show and hide.
        mapWrapperLayout = (MapWrapperLayout) mCurrentView
                .findViewById(R.id.map_relative_layout);
    }

    private void loadTheWebView() {
        mWebEventDetail = (WebView) mCurrentView
                .findViewById(R.id.webEventDetails);
        // Loads the HTML held in the webviewDesc string resource into the detail web view.
        Utils.loadHtmlContent(mWebEventDetail, getResources().getString(R.string.webviewDesc));
    }

    /**
     * Centers on the point at zoom level 8, hides the compass and zoom controls, and drops a star
     * marker there. Earlier markers are not removed, so each call adds one more.
     */
    private void animateToLocation(LatLng mLatLng) {
        CameraPosition.Builder mBuilder = new CameraPosition.Builder();
        mBuilder.zoom(8);
        mBuilder.target(mLatLng);
        getMap().getUiSettings().setCompassEnabled(false);
        getMap().getUiSettings().setZoomControlsEnabled(false);
        getMap().addMarker(
                new MarkerOptions().position(mLatLng).icon(
                        BitmapDescriptorFactory.fromResource(R.drawable.star)));
        getMap().animateCamera(
                CameraUpdateFactory
                        .newCameraPosition(mBuilder.build()));
        // Set only while attached, since the adapter's getInfoWindow builds its view from
        // getActivity().
        if (getActivity() != null) {
            setInfoWindowAdapter();
        }
    }
    
    /**
     * Goes through getMap(), so it needs setMap to have run.
     */
    public void setInfoWindowAdapter() {
		getMap().setInfoWindowAdapter(mInfoWindowAdapter);
	}

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the title field inherited from BaseFragment.
        title = "Green Tree Inn";
    }

    /**
     * The gallery and map buttons switch panes; any other view id falls to default and does
     * nothing.
     */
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
     * Map pane: the map icon is highlighted, the camera icon is plain, and the pager, phone number
     * and arrows are hidden.
     */
    private void loadTheMap() {
        m_Preview_Map.setImageDrawable(getActivity().getResources().getDrawable(
                R.drawable.btn_location_s4_h));
        m_Preview_Gallery.setBackgroundResource(R.drawable.btn_camera_s4);
        mViewPager.setVisibility(View.GONE);
        mapWrapperLayout.setVisibility(View.VISIBLE);
        mTxtNumber.setVisibility(View.GONE);
        mBtnNext.setVisibility(View.GONE);
        mBtnPrev.setVisibility(View.GONE);
    }

    /**
     * Reverses loadTheMap: the camera icon is highlighted, the map is hidden, and the pager,
     * number and arrows come back.
     */
    private void loadTheGallery() {
        m_Preview_Map.setImageDrawable(getActivity().getResources().getDrawable(
                R.drawable.btn_location_s4));
        m_Preview_Gallery
                .setBackgroundResource(R.drawable.btn_camera_s4_h);
        mapWrapperLayout.setVisibility(View.GONE);
        mViewPager.setVisibility(View.VISIBLE);
        mTxtNumber.setVisibility(View.VISIBLE);
        mBtnNext.setVisibility(View.VISIBLE);
        mBtnPrev.setVisibility(View.VISIBLE);
    }

    /**
     * Refills the existing list, so a second call leaves each image once. Each entry holds one
     * URL under the key "image".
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

    /**
     * Fires repeatedly during a swipe with the leftmost visible page, so Prev is enabled on every
     * page except 0.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {
        mCurrentPostion = position;
        mBtnPrev.setEnabled(mCurrentPostion != 0);
    }

    @Override
    public void onPageSelected(int position) {
        // Records the final page once a swipe or setCurrentItem settles.
        mCurrentPostion = position;
    }

    @Override
    public void onPageScrollStateChanged(int position) {
    }

    /**
     * Builds one EventsPager for each image map; FragmentPagerAdapter keeps the fragments it
     * creates in the manager and calls getItem only when a page is not already there.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // position runs from 0 to mImagesArray.size() - 1 because getCount returns that size.
            EventsPager fragment = EventsPager.newInstance(mImagesArray
                    .get(position));
            return fragment;
        }

        @Override
        public int getCount() {
            int count = mImagesArray.size();
            return count;
        }

        @Override
        public int getItemPosition(Object object) {
            // The default returns POSITION_UNCHANGED, so notifyDataSetChanged does not rebuild
            // pages that already exist.
            return super.getItemPosition(object);
        }
    }

	/**
	 * MapMessage callback: stores the map and then centers it on a fixed coordinate with a marker.
	 */
	@Override
	public void setMap(GoogleMap googleMap) {
		this.googleMap = googleMap;
		animateToLocation(new LatLng(23, 72));
	}

	@Override
	public GoogleMap getMap() {
		return googleMap;
	}

	@Override
	public void onLocatinChange(Location mLocation) {
		 // Skips null locations and updates that arrive before the map is set; each accepted
		 // update adds a marker and moves the camera.
		 if (mLocation != null && getMap() != null) {
	            currentLatlng = new LatLng(mLocation.getLatitude(),
	                    mLocation.getLongitude());
	            animateToLocation(currentLatlng);
	        }
	}
}
