/*
 * Binds EventsData to event rows: HTML title and venue, a date range in US/Central time, a
 * downloaded image and a button that reports the event and position to an OnEventClick listener.
 * Each addItems or clear also hands the current list to the ImageDownloading worker, whose adapter
 * maps a position to that event's image link. getView's loadImage(position, ...) therefore fetches
 * the right image only while both hold the same list.
 */
package com.alratec.alton.illinois.fragments;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.utils.bitmapfun.ImageDownloading;
import com.android.utils.bitmapfun.ImageWorker;
import com.alratec.alton.illinois.R;
import com.alratec.alton.illinois.utils.ViewUtils;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

public class EventsAdapter extends BaseAdapter {

	/**
	 * May be null; clicks are then ignored.
	 */
	OnEventClick mListener;
	private LayoutInflater mInflater;
	private List<EventsData> mList = Collections.emptyList();

	Context mContext;

	public EventsAdapter(Context mContext, OnEventClick mListener) {
		this.mContext = mContext;

		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The context must be a FragmentActivity for this cast. img_s8 is shown while an image
		// loads.
		m_Downloading = new ImageDownloading((FragmentActivity) mContext);
		m_Downloading.setLoadingImage(R.drawable.img_s8);
		this.mListener = mListener;

	}

	interface OnEventClick {
		void onItemClick(EventsData mData, int pos);
	}

	public void clear() {
		// Clears in place, then points the image worker at the now-empty list so its size matches
		// getCount.
		mList.clear();
		setImageAdapter(mList);
		notifyDataSetChanged();
	}

	public void addItems(List<EventsData> mlist) {
		// Copies the caller's list, then gives the copy to the image worker so positions line up.
		mList = new ArrayList<EventsData>(mlist);
		setImageAdapter(mList);
		notifyDataSetChanged();
	}

	protected ImageDownloading m_Downloading;

	/**
	 * The anonymous adapter keeps the list reference it is given, so in-place changes to that list
	 * are visible to it.
	 */
	public void setImageAdapter(final List<EventsData> mList) {
		m_Downloading
				.setImageUrlAdapter(new ImageWorker.ImageWorkerAdapter() {

					@Override
					public int getSize() {
						return mList.size();
					}

					@Override
					public Object getItem(int num) {
						// num is the row position that getView passes to loadImage.
						return mList.get(num).getLogoImage();
					}
				});
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public EventsData getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final EventsData data = getItem(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.events_cell, null);
		}

		TextView eventTitleName = ViewUtils.ViewHolderPattern.get(convertView,
				R.id.txtEventTitle);
		TextView eventDate = ViewUtils.ViewHolderPattern.get(convertView,
				R.id.txtEventDate);
		TextView txtEventVenue = ViewUtils.ViewHolderPattern.get(convertView,
				R.id.txtEventVenue);
		ImageView imgEvent = ViewUtils.ViewHolderPattern.get(convertView,
				R.id.imgEvent);
		Button mViewEvent = ViewUtils.ViewHolderPattern.get(convertView,
				R.id.btnViewEvent);

		// Returns the raw start string if formatting fails.
		String dateTime = getEventDate(data.getStartDate(), data.getEndDate());
		eventDate.setText(dateTime);
		eventTitleName.setText(Html.fromHtml(data.getTitle()));
		txtEventVenue.setText(Html.fromHtml(data.getVenuTitle()));

		m_Downloading.loadImage(position, imgEvent);
		// A new listener is set on each bind, so a recycled button reports the current row's data
		// and position.
		mViewEvent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onItemClick(data, position);
				}
			}
		});

		return convertView;
	}

	/**
	 * Inputs are Unix seconds as strings, multiplied by 1000. Both are formatted in US/Central time
	 * with lower-case am/pm.
	 */
	private String getEventDate(String eventStartDateTime,
			String eventEndDateTime) {

		// Any failure, such as a non-numeric timestamp, is printed and the start argument comes
		// back unchanged.
		try {
			Calendar c = Calendar.getInstance();
			Calendar end = Calendar.getInstance();
			// Seconds become milliseconds, for example 1500000000 becomes 1500000000000.
			c.setTimeInMillis(Long.valueOf(eventStartDateTime) * 1000);
			end.setTimeInMillis(Long.valueOf(eventEndDateTime) * 1000);

			DateFormatSymbols symbols = new DateFormatSymbols();
			// Lower-case symbols make the mma pattern print am or pm, which the pm check below
			// depends on.
			symbols.setAmPmStrings(new String[] { "am", "pm" });
			// Produces text like "Mmm dd, yyyy | Starts at 07:30pm -  ", with a trailing dash and
			// two spaces.
			SimpleDateFormat startDate = new SimpleDateFormat(
					"MMM dd, yyyy | 'Starts at' hh':'mma '-'  ");
			startDate.setDateFormatSymbols(symbols);
			startDate.setTimeZone(TimeZone.getTimeZone("US/Central"));

			String startTime = startDate.format(c.getTime());

			SimpleDateFormat endDate = new SimpleDateFormat("hh':'mma ");
			endDate.setDateFormatSymbols(symbols);
			endDate.setTimeZone(TimeZone.getTimeZone("US/Central"));

			Calendar cal = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat(
					"MMM dd, yyyy | 'Starts at' hh':'mma '-'  ");
			sdf.setTimeZone(TimeZone.getTimeZone("US/Central"));
			sdf.setDateFormatSymbols(symbols);
			sdf.format(cal.getTime());
			SimpleDateFormat sdfcomp = new SimpleDateFormat("MMM dd, yyyy");
			sdfcomp.setTimeZone(TimeZone.getTimeZone("US/Central"));
			String currentDate = sdfcomp.format(cal.getTime());
			String eventstartTime = sdfcomp.format(c.getTime());
			sdfcomp.parse(eventstartTime);
			sdfcomp.parse(currentDate);
			// The end time alone, for example "11:30pm ".
			String checkDate = endDate.format(end.getTime());
			// An end time in the 11pm hour drops the end entirely and strips the dash, keeping
			// "Starts at". Otherwise the end time is appended and "Starts at" removed; start
			// 07:30pm and end 09:00pm give "Mmm dd, yyyy |  07:30pm -  09:00pm ".
			if (checkDate.contains("pm")
					&& (checkDate.contains("11pm") || checkDate.contains("11:"))) {
				eventStartDateTime = startTime.replace("-", "");

			} else {
				eventStartDateTime = (startTime + endDate.format(end.getTime()))
						.replace("Starts at", "");
			}

		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return eventStartDateTime;

	}
}
