/*
 * Shows a list of tours, one row per tour, with its title (HTML-rendered), address, phone and a
 * downloaded image, and passes taps on a row's view button to an OnTourClick listener. addItems
 * copies the incoming list, points the image loader at that same copy, and then refreshes the
 * list. Because the copy is shared, getView can ask ImageDownloading for the image by row position
 * and get the image of the row being drawn. The context given to the constructor must be a
 * FragmentActivity, since it is cast to one for the image loader.
 */
package com.alratec.alton.illinois.fragments;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.utils.bitmapfun.ImageDownloading;
import com.android.utils.bitmapfun.ImageWorker;
import com.alratec.alton.illinois.R;
import com.alratec.alton.illinois.fragments.provider.tours.ToursData;
import com.alratec.alton.illinois.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ToursAdapter extends BaseAdapter {
	/**
	 * Optional receiver of row taps; when null, a tap on the view button does nothing.
	 */
	OnTourClick mListener;

	interface OnTourClick {
		public void onItemClick(ToursData data, int pos);
	}

	/**
	 * Starts empty so getCount returns 0 until addItems supplies data.
	 */
	private List<ToursData> mList = Collections.emptyList();
	private LayoutInflater mInflater;

	/**
	 * The placeholder drawable is shown in each row's image view while its picture downloads.
	 */
	public ToursAdapter(Context mContext, OnTourClick mListener) {
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_Downloading = new ImageDownloading((FragmentActivity) mContext);
		m_Downloading.setLoadingImage(R.drawable.img_s8);
		this.mListener = mListener;
	}

	public void clear() {
		mList.clear();
		notifyDataSetChanged();
	}

	private void getDummyArray() {
		for (int i = 0; i < 10; i++) {
			HashMap<String, String> mParams = new HashMap<String, String>();
			mParams.put("image", "");
			mParams.put("eventDate", "Sep 1" + i + ", 2013  |  " + i
					+ "pm to " + i + "2pm CST");
			mParams.put("title", "AHMA - ART SHOW " + i);
			mParams.put("eventDesc", "Alton Museum of History & Art " + i);
		}
	}

	/**
	 * Copies the caller's list so later changes to it don't alter the rows, and rebinds the image
	 * loader to the copy before notifying, so image index n and row n stay the same item.
	 */
	public void addItems(List<ToursData> mlist) {

		mList = new ArrayList<>(mlist);
		setImageAdapter(mList);
		this.notifyDataSetChanged();

	}

	/**
	 * The worker adapter captures the list passed here, so image lookups follow that list until
	 * this method is called again with another one.
	 */
	public void setImageAdapter(final List<ToursData> mList) {

		m_Downloading.setImageUrlAdapter(new ImageWorker.ImageWorkerAdapter() {
			@Override
			public int getSize() {
				return mList.size();
			}

			@Override
			public Object getItem(int num) {
				return mList.get(num).getImage();

			}
		});

	}

	protected ImageDownloading m_Downloading;

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public ToursData getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are only meaningful until the next addItems.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ToursData data = getItem(position);
		// Recycled rows are reused as-is; only a missing row is inflated.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.row_tours, null);
		}

		TextView eventTitleName = (TextView) ViewUtils.ViewHolderPattern.get(convertView,
				R.id.txt_tour_title);
		TextView toursAddress = (TextView) ViewUtils.ViewHolderPattern.get(convertView,
				R.id.txt_tour_address);
		TextView tourPhone = (TextView) ViewUtils.ViewHolderPattern.get(convertView,
				R.id.txt_tours_phone);
		ImageView imgEvent = (ImageView) ViewUtils.ViewHolderPattern.get(convertView,
				R.id.img_tours);

		View mViewEvent = ViewUtils.ViewHolderPattern.get(convertView,
				R.id.btn_view_tours);
		toursAddress.setText(data.getFullAddress());
		tourPhone.setText(data.getPhone());
		// The title goes through Html.fromHtml so markup in it is shown formatted, not as raw
		// tags.
		eventTitleName.setText(Html.fromHtml(data.getTourTitle()));
		// The image is looked up by position through the adapter set in setImageAdapter, so it
		// matches this row's item.
		m_Downloading.loadImage(position, imgEvent);

		
		// A fresh listener is attached on every bind so a recycled row reports its new item and
		// position, not the ones from its earlier use.
		mViewEvent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null)
					mListener.onItemClick(data, position);
				
			}
		});

		return convertView;
	}

}
