/*
 * Builds one page view per image map, showing the description, city, state, address, pin, title, a
 * relative "ago" time and the image. Each instantiateItem call inflates a fresh layout and turns
 * the map's "time" value, in seconds, into elapsed text through calCulateTime. It then starts a
 * new ImageDownloading sized to half the screen, whose fallback callback hides the spinner and
 * sets either the bitmap or a stock drawable. The page view itself is the object the pager tracks,
 * so isViewFromObject and destroyItem both work on it directly.
 */
package com.alratec.alton.illinois.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.utils.bitmapfun.ImageDownloading;
import com.android.utils.bitmapfun.ImageWorker;
import com.alratec.alton.illinois.R;
import com.alratec.alton.illinois.utils.Utils;
import com.alratec.alton.illinois.utils.ViewUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pager adapter showing the gallery images with their details.
 */
public class ImageDetailsAdapter extends PagerAdapter {

	private Context mContext;
	private List<Map<String, String>> mImagesArray;
	LayoutInflater _layoutInflator;
	String time;
	static int tym;
	/**
	 * The hosting fragment, used for its Activity when creating the image loader and reading
	 * resources, so it must be attached while pages are built.
	 */
	private ImageDetails imageDetails;

	/**
	 * Instantiates a new image details adapter.
	 * 
	 * @param context
	 *            the context
	 * @param imagesArray
	 *            the image array
	 * @param mImageDetails
	 *            the hosting fragment
	 */
	public ImageDetailsAdapter(final Context context, final List<Map<String, String>> imagesArray, ImageDetails mImageDetails) {
		this.mContext = context;
		this.mImagesArray = imagesArray;
		this.imageDetails = mImageDetails;
	}

	@Override
	public int getCount() {
		return mImagesArray.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the inflated page root, so the layout's root must be a
		// FrameLayout for this cast and the one in destroyItem to succeed.
		return view == ((FrameLayout) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		_layoutInflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mView = _layoutInflator.inflate(R.layout.pager_image_gallery, container, false);
		ImageView mImageViewEvent = (ImageView) mView.findViewById(R.id.imgViewEventDetail);
		TextView mDescription = (TextView) mView.findViewById(R.id.txtDesc);
		// Lets a long description scroll inside its TextView.
		mDescription.setMovementMethod(new ScrollingMovementMethod());
		TextView mCity = (TextView) mView.findViewById(R.id.city);
		TextView mState = (TextView) mView.findViewById(R.id.state);
		TextView mAddress = (TextView) mView.findViewById(R.id.address);
		TextView mPin = (TextView) mView.findViewById(R.id.txtPin);
		TextView mTitle = (TextView) mView.findViewById(R.id.titles);
		TextView mTime = (TextView) mView.findViewById(R.id.txtTimeAndDate);

		HashMap<String, String> mData = (HashMap<String, String>) mImagesArray.get(position);
		mDescription.setText(mData.get("desc"));
		mCity.setText(mData.get("city"));
		mState.setText(mData.get("state"));
		mAddress.setText(mData.get("loac"));
		mTitle.setText(mData.get("title"));
		mPin.setText(mData.get("pin"));

		time = mData.get("time");
		// "time" must be a whole number of seconds since the epoch; a missing or non-numeric value
		// makes the parse throw.
		tym = Integer.parseInt(time);

		// Seconds become milliseconds so they can be subtracted from currentTimeMillis; e.g. an
		// image stamped 7200 s before now gives 7,200,000 ms, which calCulateTime shows as "2
		// hours ago".
		long timestamps = Long.parseLong(time) * 1000;
		long currentTimeStamp = System.currentTimeMillis();
		timestamps = currentTimeStamp - timestamps;
		time = calCulateTime(timestamps);
		mTime.setText(time);

		final ProgressBar progressabar = (ProgressBar) ViewUtils.findViewById(mView, R.id.pager_image_progress);
		// The spinner stays visible until the fallback callback below hides it.
		progressabar.setVisibility(View.VISIBLE);

		final ImageDownloading d = new ImageDownloading(imageDetails.getActivity());

		float pixel = imageDetails.getActivity().getResources().getDimension(R.dimen.val_175dp);
		float density = imageDetails.getActivity().getResources().getDisplayMetrics().density;
		float myDensity = pixel / density;

		Point p = Utils.getDeviceDimensions(imageDetails.getActivity());

		int width = p.x;
		int height = p.y;

		// Asks for images at half the screen size, e.g. 540 x 960 on a 1080 x 1920 display.
		d.setImageThumbSize(width / 2, height / 2);

		d.loadImage(mData.get("image"), mImageViewEvent);

		d.setFallBackImage(new ImageWorker.ImageFallBack() {

			@Override
			public void imageCallback(final Bitmap bmp, final ImageView v) {
				// Runs for both success and failure, so the spinner is hidden either way; a null
				// bitmap gets the img_s4 placeholder.
				progressabar.setVisibility(View.GONE);
				if (v != null && bmp != null) {
					v.setImageBitmap(bmp);
				} else {
					v.setImageResource(R.drawable.img_s4);
				}
			}

		});

		((ViewPager) container).addView(mView);
		return mView;
	}

	@Override
	public int getItemPosition(Object object) {
		Log.e("getItemPosition(Object object)", "getItemPosition(Object object)");
		// POSITION_NONE makes every page be destroyed and built again on notifyDataSetChanged.
		return POSITION_NONE;
	}

	/**
	 * Removes the page view for the given position from the container.
	 * 
	 * @param container
	 *            The containing View from which the page will be removed.
	 * @param position
	 *            The page position to be removed.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		Log.e("destroyItem", "destroyItem");
		((ViewPager) container).removeView((FrameLayout) object);
	}

	/**
	 * Formats an elapsed time in milliseconds as a relative "ago" text.
	 */

	private static String calCulateTime(long timeStamps) {

		// Each branch uses a strict greater-than, so a value on a boundary falls to the smaller
		// unit: exactly 3600 s gives "60 minutes ago" and exactly 86400 s gives "24 hours ago".
		// Zero or negative input, as from a future timestamp, gives "Now".
		long seconds = timeStamps / 1000L;
		String timeAgo;

		// 31536000 s is 365 days and 2630000 s is about 30.4 days; e.g. 90000 s passes neither
		// test and gives "1 day ago".
		if (seconds > 31536000L) {
			long year = seconds / 31536000L;
			timeAgo = year == 1L ? "1 year ago" : year + " years ago";
		} else if (seconds > 2630000L) {
			long month = seconds / 2630000L;
			timeAgo = month == 1L ? "1 month ago" : month + " months ago";
		} else if (seconds > 86400L) {
			long day = seconds / 86400L;
			timeAgo = day == 1L ? "1 day ago" : day + " days ago";
		} else if (seconds > 3600L) {
			long hour = seconds / 3600L;
			timeAgo = hour == 1L ? "1 hour ago" : hour + " hours ago";
		} else if (seconds > 60L) {
			long minute = seconds / 60L;
			timeAgo = minute == 1L ? "1 minute ago" : minute + " minutes ago";
		} else if (seconds > 0L) {
			timeAgo = seconds == 1L ? "1 second ago" : seconds + " seconds ago";
		} else {
			timeAgo = "Now";
		}

		return timeAgo;
	}
}
