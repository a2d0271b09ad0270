/*
 * Grid adapter for ImageGalleryData items that loads each cell's thumbnail through
 * ImageDownloading and reports taps to an OnImageClicked listener. additems swaps the list and
 * gives the image loader an ImageWorkerAdapter over thumbnail URLs, indexed by the same positions
 * that getView passes to loadImage.
 */
package com.alratec.alton.illinois.fragments;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.utils.bitmapfun.ImageDownloading;
import com.android.utils.bitmapfun.ImageWorker;
import com.alratec.alton.illinois.R;
import com.alratec.alton.illinois.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageGalleryAdapter extends BaseAdapter {

	protected ImageDownloading m_Downloading;
	private Context mContext;
	private LayoutInflater mInflater;
	public List<ImageGalleryData> mList = new ArrayList<ImageGalleryData>();
	OnImageClicked mListener;

	public ImageGalleryAdapter(FragmentActivity activity, OnImageClicked listener) {

		mContext = activity;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_Downloading = new ImageDownloading((FragmentActivity) mContext);
		m_Downloading.setLoadingImage(R.drawable.img_s8);
		mListener = listener;
	}

	public void clear() {

		mList.clear();
		notifyDataSetChanged();
	}

	public void additems(List<ImageGalleryData> mData) {
		// Unlike clear, this does not call notifyDataSetChanged; the caller must do so to refresh
		// the grid.
		mList = new ArrayList<ImageGalleryData>(mData);
		setImageAdapter(mData);
	}

	public void setImageAdapter(final List<ImageGalleryData> mList) {
		m_Downloading.setImageUrlAdapter(new ImageWorker.ImageWorkerAdapter() {

			@Override
			public int getSize() {
				return mList.size();
			}

			@Override
			public Object getItem(int num) {
				return mList.get(num).getImgThumbnailURL();
			}
		});

	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public ImageGalleryData getItem(final int position) {
		// Throws IndexOutOfBoundsException for a position outside the current list.
		return mList.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {

		final ImageGalleryData mData = getItem(position);

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.gallery_cell, null);
		}

		final ImageView imgEvent = ViewUtils.ViewHolderPattern.get(convertView, R.id.galleryImage);

		// start to download image for the imgEvent asynchronously.
		m_Downloading.loadImage(position, imgEvent);

		// attach an onClickListener to the image
		imgEvent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener may be null; a new click listener is set on every bind, so a
				// recycled cell reports its current item and position.
				if (mListener != null) {
					mListener.onItemClick(mData, position);
				}
			}
		});

		return convertView;

	}

	/**
	 * Package-private, so only classes in this package can implement it, as ImageGallery does.
	 */
	interface OnImageClicked {

		public void onItemClick(ImageGalleryData data, int position);
	}
}
