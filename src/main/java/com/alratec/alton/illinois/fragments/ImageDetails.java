/*
 * Shows a full-screen pager over gallery images, opened at a chosen index. newInstance stores the
 * item list and the start position in static fields and the string details in the arguments
 * bundle. onCreateView then turns each ImageGalleryData into a string map, hands the maps to
 * ImageDetailsAdapter and jumps to the stored position. Because the list and position are static,
 * the last newInstance call decides what any instance shows, and newInstance must run before
 * onCreateView.
 */
package com.alratec.alton.illinois.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alratec.alton.illinois.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageDetails extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
	private View mCurrentView;
	protected ViewPager mPager;
	private static String mCurrentImageURL, mCurrentDesc, mCurrentLocation, mCurrentTime;
	private TextView txtDesc, txtTime, txtLocation;
	/**
	 * Shared by every instance and set only by newInstance; a later newInstance call replaces the
	 * list for any ImageDetails whose view is created after it.
	 */
	private static List<ImageGalleryData> mListData;
	ImageDetailsAdapter mAdapter;
	/**
	 * Index of the current page, updated from both the scroll and the selection callbacks.
	 */
	int mCurrentPostion;
	public final static String IMAGE_DESC = "img_desc";
	public final static String IMAGE_LOCATION = "img_loc";
	public final static String IMAGE_URL = "img_url";
	public final static String IMAGE_TIME = "img_time";
	private List<Map<String, String>> mImagesArray = new ArrayList<Map<String, String>>();
	private static int pos;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mCurrentView = inflater.inflate(R.layout.image_details, null);
		title = getBaseActivity().getString(R.string.image_full_screen);
		mPager = (ViewPager) mCurrentView.findViewById(R.id.pagerView);
		// mListData is static and assigned only in newInstance; a fragment restored by the system
		// without it shows an empty pager.
		if (mListData == null) {
			mListData = new ArrayList<ImageGalleryData>();
		}
		// The map keys written here ("image", "desc", "time", "loac", "city", "state", "pin",
		// "title") are the keys ImageDetailsAdapter reads, so renaming one means changing both
		// files.
		mImagesArray = new ArrayList<Map<String, String>>(mListData.size());
		for (int i = 0; i < mListData.size(); i++) {
			HashMap<String, String> mHashMap = new HashMap<String, String>();
			mHashMap.put("image", mListData.get(i).getImageURL());
			mHashMap.put("desc", mListData.get(i).getDesc());
			mHashMap.put("time", mListData.get(i).getTime());
			mHashMap.put("loac", mListData.get(i).getLocation());
			mHashMap.put("city", mListData.get(i).getCity());
			mHashMap.put("state", mListData.get(i).getState());
			mHashMap.put("pin", mListData.get(i).getPin());
			mHashMap.put("title", mListData.get(i).getTitle());
			mImagesArray.add(mHashMap);
		}

		mAdapter = new ImageDetailsAdapter(getActivity(), mImagesArray, this);
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(this);
		// Opens on the item tapped in the grid, e.g. position 3 shows the fourth image first.
		mPager.setCurrentItem(pos);

		return mCurrentView;

	}

	public static ImageDetails newInstance(final String desc, final String imageURL, final String location,
			final String time, int position, List<ImageGalleryData> mData) {
		final ImageDetails f = new ImageDetails();

		Bundle mBundle = new Bundle();
		// These keys are the same strings as the IMAGE_* constants above.
		mBundle.putString("img_url", imageURL);
		mBundle.putString("img_desc", desc);
		mBundle.putString("img_loc", location);
		mBundle.putString("img_time", time);
		mListData = mData;
		f.setArguments(mBundle);
		pos = position;
		return f;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		mCurrentPostion = position;
	}

	@Override
	public void onPageSelected(int pos) {
		mCurrentPostion = pos;
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Animates to the page; only valid after onCreateView has assigned mPager.
	 */
	public void setCurrentItem(int index) {

		mPager.setCurrentItem(index, true);
	}

	/**
	 * Pages here are GalleryPager fragments built from the same maps as mImagesArray.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);

		}

		@Override
		public Fragment getItem(int position) {
			GalleryPager fragment = GalleryPager.newInstance(mImagesArray.get(position));
			return fragment;
		}

		@Override
		public long getItemId(int position) {
			return super.getItemId(position);
		}

		@Override
		public int getCount() {

			int count = ImageDetails.this.mImagesArray.size();
			return count;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and rebuild every page on each
			// notifyDataSetChanged instead of keeping the fragments it already has.
			return POSITION_NONE;
		}
	}
}
