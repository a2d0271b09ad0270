/*
 * Adapter for event detail image cells, sized by mDataArray. The constructor seeds that array, and
 * getView inflates each cell once and keeps its ImageView in a holder stored in the cell's tag.
 */
package com.alratec.alton.illinois.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alratec.alton.illinois.R;

import java.util.ArrayList;
import java.util.HashMap;

public class EventImageDataAdapter extends BaseAdapter {
	private LayoutInflater mInflater;

	/**
	 * Public and mutable. getCount reads its size on every call, so whoever changes it must call
	 * notifyDataSetChanged.
	 */
	public ArrayList<HashMap<String, String>> mDataArray = new ArrayList<HashMap<String, String>>();

	private Context mContext;
	private ViewHolder mHolder;

	public EventImageDataAdapter(Context mContext) {

		this.mContext = mContext;

		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		getDummyArray();

	}

	/**
	 * Adds five empty maps, so getCount returns 5 right after construction.
	 */
	private void getDummyArray() {

		HashMap<String, String> mParams = new HashMap<String, String>();
		mDataArray.add(mParams);
		HashMap<String, String> mParams1 = new HashMap<String, String>();
		mDataArray.add(mParams1);
		HashMap<String, String> mParams2 = new HashMap<String, String>();
		mDataArray.add(mParams2);
		HashMap<String, String> mParams3 = new HashMap<String, String>();
		mDataArray.add(mParams3);
		HashMap<String, String> mParams4 = new HashMap<String, String>();
		mDataArray.add(mParams4);

	}

	@Override
	public int getCount() {
		return mDataArray.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		ImageView imgRD;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A reused cell already holds its ViewHolder in its tag, so inflation and findViewById run
		// only for new cells.
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.event_detail_image_cell,
					null);
			mHolder.imgRD = (ImageView) convertView
					.findViewById(R.id.imgRouteDetail);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		HashMap<String, String> map = mDataArray.get(position);

		return convertView;
	}

}
