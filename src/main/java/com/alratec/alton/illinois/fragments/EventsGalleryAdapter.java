/*
 * Feeds a horizontal strip: a year label, the months left in the current year, then each following
 * year's label and its twelve months. Year label positions go into mYearsList and are reported
 * disabled, so only months can be picked. Each addNextYear reads the last entry, which is always a
 * year label, adds twelve months plus the next label, and notifies the attached scroll view.
 */
package com.alratec.alton.illinois.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.custom.components.CenterLockHorizontalScrollview;
import com.alratec.alton.illinois.R;
import com.alratec.alton.illinois.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EventsGalleryAdapter extends BaseAdapter {

	protected Context mContext;
	CenterLockHorizontalScrollview mGallery;

	public EventsGalleryAdapter(Context mContext) {
		this.mContext = mContext;
		addFirstData();
	}

	public EventsGalleryAdapter(Context mContext,
			CenterLockHorizontalScrollview mGallery) {
		// Set before addFirstData, so the gallery is notified by each addNextYear during
		// construction.
		this.mGallery = mGallery;
		this.mContext = mContext;
		addFirstData();
	}

	/**
	 * Positions of year labels in mList; isEnabled returns false for these.
	 */
	private List<Integer> mYearsList = new ArrayList<Integer>();

	protected List<String> mList = new ArrayList<String>();

	/**
	 * Starting in October (MONTH 9), the list begins with year, Oct, Nov, Dec, year+1, so year
	 * positions are 0 and 4. Six addNextYear calls then add 6 × 13 entries, giving 83 in all.
	 */
	public void addFirstData() {
		mYearsList.clear();
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		mList.add(Integer.toString(year));
		mYearsList.add(mList.size() - 1);
		// Calendar.MONTH is zero-based, matching the declaration order of Months.
		for (int monthIndex = c.get(Calendar.MONTH); monthIndex < 12; monthIndex++) {
			c.set(Calendar.MONTH, monthIndex);
			String month = Months.values()[monthIndex].SHORT;
			mList.add(month);
		}
		mList.add(Integer.toString(year + 1));
		mYearsList.add(mList.size() - 1);

		addNextYear();
		addNextYear();
		addNextYear();
		addNextYear();
		addNextYear();
		addNextYear();

	}

	public void addNextYear() {

		// The last entry is always a year label here, so Integer.valueOf can parse it.
		String year1 = mList.get(mList.size() - 1);
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, Integer.valueOf(year1));
		c.set(Calendar.MONTH, 0);
		int year = c.get(Calendar.YEAR);
		for (int monthIndex = 0; monthIndex < 12; monthIndex++) {
			c.set(Calendar.MONTH, monthIndex);
			String month = Months.values()[monthIndex].SHORT;
			mList.add(month);
		}
		mList.add(Integer.toString(year + 1));
		mYearsList.add(mList.size() - 1);

		notifyDataSetChanged();

		if (mGallery != null) {
			mGallery.notifyMe();
		}
	}

	public boolean next() {

		return false;
	}

	public boolean prev() {

		return false;
	}

	public int getCount() {
		return mList.size();
	}

	public String getItem(int position) {
		return mList.get(position);
	}

	/**
	 * Year labels are disabled; getView also disables their row and text so they render as
	 * inactive.
	 */
	public boolean isEnabled(int position) {

		return !mYearsList.contains(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.row_events_gallery, null);
		}
		TextView data = ViewUtils.ViewHolderPattern.get(convertView,
				R.id.data);
		data.setText(getItem(position));
		data.setEnabled(isEnabled(position));
		convertView.setEnabled(isEnabled(position));

		return convertView;
	}

	/**
	 * Declared in calendar order, so values()[monthIndex] gives the right short name.
	 */
	enum Months {
		JANUARY("Jan"), FEBRUARY("Feb"), MARCH("Mar"), APRIL("Apr"), MAY("May"), JUNE(
				"Jun"), JULY("Jul"), AUGUST("Aug"), SEPTEMEBER("Sep"), OCTOBER(
				"Oct"), NOVEMBER("Nov"), December("Dec");

		String SHORT;

		private Months(String SHORT) {
			this.SHORT = SHORT;
		}

	}
}
