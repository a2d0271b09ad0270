/*
 * Shows one haunts category name per row from a private copy of the list given to addditems.
 * Inflated rows are reused through a holder stored in each row's tag.
 */
package com.alratec.alton.illinois.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alratec.alton.illinois.R;
import com.alratec.alton.illinois.fragments.provider.haunts.HauntsCategoryData;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends BaseAdapter {
	private LayoutInflater mInflater;

	/**
	 * Starts empty, so getCount is 0 until addditems is called.
	 */
	private List<HauntsCategoryData> mDataArray = new ArrayList<HauntsCategoryData>();

	/**
	 * Shared across getView calls and reassigned on each one; it only holds the row currently
	 * being bound.
	 */
	private ViewHolder mHolder;

	int pos;

	public CategoryAdapter(Context mContext) {

		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	/**
	 * Copies the list, so later changes to the caller's list are not seen until it is passed in
	 * again. notifyDataSetChanged makes the list redraw.
	 */
	public void addditems(List<HauntsCategoryData> mData) {

		mDataArray = new ArrayList<HauntsCategoryData>(mData);
		notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		int count = mDataArray.size();
		return count;
	}

	@Override
	public HauntsCategoryData getItem(int position) {
		return mDataArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {

		TextView txtData;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled row already carries its holder in its tag, so findViewById runs only on first
		// inflation.
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.row_haunts_gallery_category, null);

			mHolder.txtData = (TextView) convertView
					.findViewById(R.id.txtData1);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		mHolder.txtData.setText(getItem(position).getCategoryName());

		return convertView;

	}
}
