/*
 * Shows one remote image inside a pager page. newInstance puts the image URL from the map into the
 * fragment arguments. onCreateView inflates the page, and setLayoutReferences reads that argument
 * and starts a download sized to half the screen. A callback then hides the progress bar and shows
 * either the bitmap or a fallback drawable.
 */
package com.alratec.alton.illinois.fragments;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.utils.bitmapfun.ImageDownloading;
import com.android.utils.bitmapfun.ImageWorker;
import com.alratec.alton.illinois.R;
import com.alratec.alton.illinois.utils.Utils;
import com.alratec.alton.illinois.utils.ViewUtils;

import java.util.Map;

public class EventsPager extends BaseFragment {

	ImageView mImageViewEvent, mBtnPrev, mBtnForw;
	private int mCurrentIndex;
	private View mParentView;
	private static final String IMAGE_DATA_EXTRA = "image_url";

	/**
	 * Factory method to generate a new instance of the fragment showing the
	 * image given by the "image" entry of the map.
	 * 
	 * @param map
	 * @return A new instance of EventsPager with the image url extra
	 */
	public static EventsPager newInstance(Map<String, String> map) {
		final EventsPager f = new EventsPager();
		final Bundle args = new Bundle();

		// Only the "image" entry is read; a missing key puts null into the arguments, which
		// setLayoutReferences later passes to loadImage.
		args.putString(IMAGE_DATA_EXTRA, map.get("image"));
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mParentView = inflater.inflate(R.layout.pager_image, container, false);
		setLayoutReferences();
		return mParentView;
	}

	private void setLayoutReferences() {

		mImageViewEvent = (ImageView) mParentView.findViewById(R.id.imgViewEventDetail);
		final ProgressBar progressabar = (ProgressBar) ViewUtils.findViewById(mParentView, R.id.pager_image_progress);
		// The spinner stays visible until the fallback callback runs, which hides it whether or
		// not a bitmap arrived.
		progressabar.setVisibility(View.VISIBLE);
		ImageDownloading downloader = new ImageDownloading(getActivity());
		float thumbSize = getResources().getDimension(R.dimen.val_175dp) / getResources().getDisplayMetrics().density;
		Point deviceSize = Utils.getDeviceDimensions(getActivity());
		int width = deviceSize.x;
		int height = deviceSize.y;
		// The requested size is half the screen on each axis, so a 1080x1920 screen asks for
		// 540x960.
		downloader.setImageThumbSize(width / 2, height / 2);
		downloader.loadImage(getArguments().getString(IMAGE_DATA_EXTRA), mImageViewEvent);
		downloader.setFallBackImage(new ImageWorker.ImageFallBack() {

			@Override
			public void imageCallback(Bitmap bmp, ImageView imageview) {
				progressabar.setVisibility(View.GONE);
				// A null bitmap with a live view shows the img_s4 drawable; a null view is skipped
				// entirely.
				if (imageview == null || bmp == null) {
					if (imageview != null) {
						imageview.setImageResource(R.drawable.img_s4);
					}
				} else {
					imageview.setImageBitmap(bmp);
				}
			}
		});

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

}
