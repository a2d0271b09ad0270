/*
 * Builds one gallery page from a map of item fields. newInstance copies those fields into the
 * fragment arguments and turns the item's timestamp into relative text such as "3 hours ago".
 * setLayoutReferences then fills the text views from those arguments and loads the image at half
 * the device size. While the image loads a progress bar shows, and a bundled drawable is used when
 * no bitmap arrives.
 */
package com.alratec.alton.illinois.fragments;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.utils.bitmapfun.ImageDownloading;
import com.android.utils.bitmapfun.ImageWorker;
import com.alratec.alton.illinois.R;
import com.alratec.alton.illinois.utils.Utils;
import com.alratec.alton.illinois.utils.ViewUtils;

import java.util.Map;

public class GalleryPager extends BaseFragment {

	ImageView mImageViewEvent;

	private TextView mDescription, mCity, mState, mAddress, mTime, mTitle,
			mPin, mTxtTime, mTxtLocation, mTxtDesc;

	private View mParentView;

	private int mCurrentIndex;

	ImageView mBtnForw;

	ImageView mBtnPrev;

	/**
	 * Static, so newInstance overwrites them for every page; each page keeps its own values in its
	 * arguments.
	 */
	static String time, address, desc, city, state, pin, title;

	/**
	 * Holds the raw timestamp from the most recent newInstance call.
	 */
	static int tym;

	/**
	 * The "time" entry must be whole seconds since the epoch. A null or non-numeric value throws
	 * NumberFormatException, and so does any value beyond int range, because it is also parsed
	 * with Integer.parseInt. The map key for the address is "loac".
	 */
	public static GalleryPager newInstance(Map<String, String> d) {

		GalleryPager f = new GalleryPager();
		Bundle args = new Bundle();
		args.putString("img_url", d.get("image"));
		args.putString("img_desc", d.get("desc"));
		args.putString("img_time", d.get("time"));
		args.putString("img_loc", d.get("loac"));
		address = d.get("loac");
		desc = d.get("desc");
		city = d.get("city");
		state = d.get("state");
		pin = d.get("pin");
		title = d.get("title");
		time = d.get("time");
		tym = Integer.parseInt(time);
		// Seconds become milliseconds so they can be subtracted from currentTimeMillis; a time in
		// the future gives a negative difference.
		long  timestamp =  Long.parseLong(time) *1000;
		long curTimeStamp= System.currentTimeMillis();
		// The relative text is computed once, when the page is created, and does not update later.
		time=   calCulateTime(curTimeStamp-timestamp);
		args.putString("city", city);
		args.putString("state", state);
		args.putString("pin", pin);
		args.putString("title", title);
		args.putString("time", time);
		
		f.setArguments(args);
		return f;
	}

	/**
	 * Thresholds are strict, e.g. exactly 3600 s gives "60 minutes ago" and 90000 s gives "1 day
	 * ago". 1 to 60 s gives seconds; 0 s or less, including future times, gives an empty string.
	 * A month counts as 2630000
	 * s (about 30.4 days).
	 */
	private static String calCulateTime(long milliSeconds)
			 {
		String time;
		// Division truncates, e.g. 5400 s falls in the hour branch and gives "1 hour ago".
		long seconds = milliSeconds / 1000;

		if (seconds > 31536000) {
			long year = seconds / 31536000;
			time = year == 1 ? "1 year ago" : year + " years ago";
		} else if (seconds > 2630000) {
			long month = seconds / 2630000;
			time = month == 1 ? "1 month ago" : month + " months ago";
		} else if (seconds > 86400) {
			long day = seconds / 86400;
			time = day == 1 ? "1 day ago" : day + " days ago";
		} else if (seconds > 3600) {
			long hour = seconds / 3600;
			time = hour == 1 ? "1 hour ago" : hour + " hours ago";
		} else if (seconds > 60) {
			long minute = seconds / 60;
			time = minute == 1 ? "1 minute ago" : minute + " minutes ago";
		} else if (seconds > 0) {
			time = seconds == 1 ? "1 second ago" : seconds + " seconds ago";
		} else {
			time = "";
		}

		return time;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mParentView = inflater.inflate(R.layout.pager_image_gallery, container,
				false);
		setLayoutReferences();
		return mParentView;
	}

	/**
	 * Every text comes from the arguments, so newInstance must have built them. A missing city,
	 * state or address shows as "null," because of string concatenation.
	 */
	private void setLayoutReferences() {
		mImageViewEvent = (ImageView) mParentView
				.findViewById(R.id.imgViewEventDetail);
		mDescription = (TextView) mParentView.findViewById(R.id.txtDesc);
		mDescription.setText(getArguments().getString("img_desc"));
		mDescription.setMovementMethod(new ScrollingMovementMethod());
		mCity = (TextView) mParentView.findViewById(R.id.city);
		mCity.setText(getArguments().getString("city") + ",");
		mState = (TextView) mParentView.findViewById(R.id.state);
		mState.setText(getArguments().getString("state") + ",");
		mAddress = (TextView) mParentView.findViewById(R.id.address);
		mAddress.setText(getArguments().getString("img_loc") + ",");
		mPin = (TextView) mParentView.findViewById(R.id.txtPin);
		mPin.setText(getArguments().getString("pin"));
		mTitle = (TextView) mParentView.findViewById(R.id.titles);
		mTitle.setText(getArguments().getString("title"));
		mTime = (TextView) mParentView.findViewById(R.id.txtTimeAndDate);
		mTime.setText(getArguments().getString("time"));

		
		final ProgressBar progressabar = (ProgressBar) ViewUtils.findViewById(
				mParentView, R.id.pager_image_progress);
		progressabar.setVisibility(View.VISIBLE);

		ImageWorker.ImageFallBack mFallBackImage;
		ImageDownloading d = new ImageDownloading(getActivity());
		// Hides the progress bar in every case and shows the bundled img_s4 when the bitmap is
		// null.
		mFallBackImage = new ImageWorker.ImageFallBack() {
			@Override
			public void imageCallback(Bitmap bmp, ImageView imageview) {
				progressabar.setVisibility(View.GONE);

				if (imageview != null && bmp != null) {
					imageview.setImageBitmap(bmp);
				}
				else if (imageview != null)
					imageview.setImageResource(R.drawable.img_s4);
			}
		};
		 float px = getResources().getDimension(R.dimen.val_175dp);
		    float dp = px / getResources().getDisplayMetrics().density;
		  Point p=  Utils.getDeviceDimensions(getActivity());
		  int width=p.x;
		  int height=p.y;
		  // Requests the image at half the device width and height.
		  d.setImageThumbSize(width/2, height/2);
		d.loadImage(getArguments().getString("img_url"), mImageViewEvent);
		d.setFallBackImage(mFallBackImage);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

}
