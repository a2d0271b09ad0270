/*
 * Lists events for a month chosen on a horizontal strip of year headers and month names, and opens
 * a detail screen for a tapped event. onActivityCreated starts StartMyFrag, which shows loading,
 * waits briefly off the UI thread and then runs setTheFragment to wire the strip, arrows and grid
 * and to fetch events once. The fetched events stay in mEventsDataList. Each selection on the
 * strip calls addItemsInAdapter, which finds the year header before the selected month and keeps
 * the events touching that month whose end is not in the past. It sorts them by start time and
 * gives them to the grid adapter.
 */
package com.alratec.alton.illinois.fragments;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.android.custom.components.CenterLockHorizontalScrollview;
import com.android.utils.bitmapfun.Logger;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.alratec.alton.illinois.R;
import com.alratec.alton.illinois.utils.BaseURL;
import com.alratec.alton.illinois.utils.ViewUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * executeOnExecutor is guarded by an SDK check in onActivityCreated.
 */
@SuppressLint("NewApi")
public class FragEvents extends BaseFragment implements AdapterView.OnItemClickListener, EventsAdapter.OnEventClick, AdapterView.OnItemSelectedListener,
		CenterLockHorizontalScrollview.OnItemSelectedListener {

	protected EventsAdapter m_EventsAdapter;
	protected static List<String> monthNamesList = new ArrayList<String>();
	private CenterLockHorizontalScrollview m_Gallery;
	private GridView grid;
	private View mBtn_LeftArrow;
	private View mBtn_RightArrow;
	private View mCurrentView;
	private EventsGalleryAdapter mGalleryAdapter;
	static {
		Calendar c = Calendar.getInstance();
		// Day 1 exists in every month, so setting the month never rolls over.
		c.set(Calendar.DAY_OF_MONTH, 1);
		monthNamesList.clear();
		for (int monthIndex = 0; monthIndex < 12; monthIndex++) {
			c.set(Calendar.MONTH, monthIndex);

			String month = c.getDisplayName(Calendar.MONTH, Calendar.SHORT,
					Locale.US);
			monthNamesList.add(month);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title = getString(R.string.events);
		m_EventsAdapter = new EventsAdapter(getActivity(), this);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mCurrentView = inflater.inflate(R.layout.frag_events, null);
		grid = (GridView) ViewUtils.findViewById(mCurrentView, R.id.gridView);
		return mCurrentView;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// The thread pool runs this task at once instead of queuing it behind other AsyncTasks
			// on the serial executor.
			new StartMyFrag().executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			new StartMyFrag().execute();
		}

	}

	/**
	 * Sets the fragment
	 */
	private void setTheFragment() {
		m_Gallery = (CenterLockHorizontalScrollview) mCurrentView
				.findViewById(R.id.gallery);

		mGalleryAdapter = new EventsGalleryAdapter(getActivity());

		m_Gallery.setCheckDisable(true);
		m_Gallery.setAdapter(getActivity(),mGalleryAdapter);
		mBtn_RightArrow = ViewUtils.findViewById(mCurrentView,
				R.id.rightArrow);
		mBtn_RightArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickPosition = false;
				int pos = m_Gallery.getSelectedItemPosition();
				// At the last item another year is appended first, so that pos+1 is a valid
				// position.
				if(pos==mGalleryAdapter.getCount()-1){
					mGalleryAdapter.addNextYear();
				}
				m_Gallery.setSelection(pos+1);
			}
		});
		mBtn_LeftArrow = ViewUtils.findViewById(mCurrentView,
				R.id.leftArrow);
		mBtn_LeftArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickPosition = false;
				// Nothing happens when position 1 is selected; from position 0 the target becomes
				// 2, and otherwise it is one to the left.
				if (m_Gallery.getSelectedItemPosition() != 1) {
					int pos = 0;
					if (m_Gallery.getSelectedItemPosition() - 1 < 1) {
						pos = 2;
					} else {
						pos = m_Gallery.getSelectedItemPosition() - 1;
					}
					boolean isActive = mGalleryAdapter.isEnabled(pos);
					// A disabled target is a year header, so the selection steps one further left,
					// onto the item before that header.
					if (!isActive) {
						m_Gallery.setSelection(pos - 1);
					} else {
						m_Gallery.setSelection(pos);
					}
				}
			}
		});
		m_Gallery.setOnItemSelectedListener(this);
		grid.setAdapter(m_EventsAdapter);
		// Events live on the fragment rather than the view, so when the view is rebuilt with data
		// already present no request is sent and only the loading indicator is hidden.
		if (mEventsDataList.size() == 0) {
			callWs();
			// Any filtering this selection triggers is skipped while isDataLoading is true; the
			// response handler selects 1 again and filters by itself.
			m_Gallery.setSelection(1);
		} else {
			hideLoading();
		}

		grid.setOnItemClickListener(this);

	}

	List<EventsData> mEventsDataList = new ArrayList<EventsData>();
	private boolean isDataLoading = false;

	/**
	 * Calls Events WS
	 */
	public void callWs() {
		m_EventsAdapter.clear();
		// isDataLoading stops addItemsInAdapter from filtering the still-empty list while the
		// request is in flight; the error listener clears it as well.
		isDataLoading = true;
		showLoading();
		JsonArrayRequest mRequest = new JsonArrayRequest(BaseURL.EVENTS,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						isDataLoading = false;
						hideLoading();
						if (response != null) {
							for (int i = 0; i < response.length(); i++) {
								try {
									// An element that fails to parse is skipped, and the remaining
									// elements are still added.
									mEventsDataList.add(new EventsData(response
											.getJSONObject(i)));
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
						m_Gallery.setSelection(1);
						addItemsInAdapter(1);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						isDataLoading = false;
						showError(error);
					}
				});
		mRequest.setTag(this);
		requestQueue.add(mRequest);
	}

	/**
	 * In this method selected date is based of the month and year is used to
	 * filter the data and add the filtered Data.
	 * 
	 * @param pos
	 */
	public void addItemsInAdapter(int pos) {
		try {
			if(!isDataLoading){
			int yearPositon=0;
			// Scans back from pos to the nearest disabled item, the year header for that month;
			// for pos 1 with item 0 disabled, yearPositon is 0. If no header is found it stays 0.
			for (int i = pos; i >=0; --i) {
				if (!mGalleryAdapter.isEnabled(i)) {
					yearPositon=i;
					break;
				}
			}
			// A header that is not a number throws here, the catch below takes it, and the grid is
			// left unchanged.
			int year = Integer.valueOf(mGalleryAdapter.getItem(yearPositon));// selected
																			// year
			int month = monthNamesList.indexOf(mGalleryAdapter.getItem(pos));// selected
																				// month
			List<EventsData> mTemp = new ArrayList<EventsData>();
			final Calendar s = Calendar.getInstance(); // for saving event start
														// date
			final Calendar e = Calendar.getInstance(); // for saving event end
														// date
			Calendar cal = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMM dd, yyyy");
			// Formatting and re-parsing with a day-only pattern cuts the current time down to
			// midnight of today in the default time zone.
			String currentDate = sdf.format(cal.getTime());
			Date current = sdf.parse(currentDate);
			Date enddate;
			for (EventsData data : mEventsDataList) {
				String frmt = "EEEE, MMM dd, yyyy";
				SimpleDateFormat sDate = new SimpleDateFormat(frmt);
				SimpleDateFormat eDate = new SimpleDateFormat(frmt);
				sDate.setTimeZone(TimeZone.getTimeZone("US/Central"));
				eDate.setTimeZone(TimeZone.getTimeZone("US/Central"));
				s.setTimeInMillis(data.getStartDateInMillis());
				e.setTimeInMillis(data.getEndDateInMillis());
				// Start and end are reduced to midnight of their calendar day in US/Central by
				// formatting and parsing in that zone, and s and e are then set to those day
				// starts.
				String startTime = sDate.format(s.getTime());
				String endTime = sDate.format(e.getTime());

				enddate = sDate.parse(startTime);
				s.setTime(enddate);
				enddate = eDate.parse(endTime);
				e.setTime(enddate);

				// Only events whose end date is today or later are listed.
				if (!enddate.before(current)) {
					boolean isChange = false;
					// An event is kept if it starts in the chosen month, or failing that if it
					// ends in it; continue stops the later checks from adding it twice.
					if (year == s.get(Calendar.YEAR) && month == s.get(Calendar.MONTH)) {
						mTemp.add(data);
						continue;
					}
					if (!isChange && year == e.get(Calendar.YEAR)
							&& month == e.get(Calendar.MONTH)) {
						mTemp.add(data);
						continue;
					}
					if (!isChange) {
						// An event that neither starts nor ends in the chosen month is added when
						// it spans it. For example, Nov 2015 to Feb 2016 appears under Dec 2015
						// and Jan 2016.
						int chosen = year * 12 + month;
						if (chosen > s.get(Calendar.YEAR) * 12 + s.get(Calendar.MONTH)
								&& chosen < e.get(Calendar.YEAR) * 12 + e.get(Calendar.MONTH)) {
							mTemp.add(data);
						}
					}
				}

			}

			// The filtered list is sorted by start time before the grid sees it; an empty result
			// shows the no-events message instead of hiding the loader.
			sorttheList(mTemp);
				m_EventsAdapter.addItems(mTemp);
				if (mTemp.isEmpty()) {
					showError(getBaseActivity().getString(
							R.string.events_are_not_available));
				} else {
					hideLoading();
				}
			}
		} catch (Exception e) {
			// Any failure, such as a non-numeric year label or a date parse error, is only printed
			// when Logger.DEBUG is set.
			if (Logger.DEBUG) {
				e.printStackTrace();
			}
		}
	}

	private void sorttheList(List<EventsData> mTemp) {
		Collections.sort(mTemp, new Comparator<EventsData>() {

			final Calendar s = Calendar.getInstance();
			final Calendar s1 = Calendar.getInstance();
			final SimpleDateFormat keysDate = new SimpleDateFormat("yyyy-MM-dd hh:mm aaa");

			@Override
			public int compare(EventsData lhs, EventsData rhs) {
					int value = 0;
					keysDate.setTimeZone(TimeZone.getTimeZone("US/Central"));
					s.setTimeInMillis(lhs.getStartDateInMillis());
					s1.setTimeInMillis(rhs.getStartDateInMillis());
					// Start times are cut to the minute in US/Central before comparing, so two
					// events in the same minute compare as equal; a parse failure also gives 0.
					String str1 = keysDate.format(s.getTime());
					String str2 = keysDate.format(s1.getTime());

					Date date1 = null;
					Date date2 = null;

					try {
						date1 = keysDate.parse(str1);
						date2 = keysDate.parse(str2);
						value = date1.compareTo(date2);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					return value;
				}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		EventsData data = (EventsData) parent.getAdapter().getItem(position);
		openEventDetails(data);
	}

	/**
	 * Calls the Events Details Fragment
	 * @param data
	 */
	private void openEventDetails(EventsData data) {
		FragEventsDetails mEventDetails = FragEventsDetails.newInstance(
				data.getEventId(), data.getTitle(), data.getStartDate(),
				data.getEndDate());
		// The details fragment replaces the parent's child container and goes on the back stack,
		// so Back returns to this list; commitAllowingStateLoss commits even after state has been
		// saved.
		getParentFrag(this).beginTransaction().replace(
				R.id.child_container, mEventDetails)
				.addToBackStack(null).commitAllowingStateLoss();
	}

	@Override
	public void onItemClick(EventsData data, int position) {
		openEventDetails(data);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
		EventsGalleryAdapter adapter=(EventsGalleryAdapter)parent.getAdapter();
		boolean isEnable = adapter.isEnabled(pos);
		// Selecting the last item appends another year, so the strip keeps extending to the right.
		if(pos==adapter.getCount()-1){
			adapter.addNextYear();
		}
		if (isEnable) {
			addItemsInAdapter(pos);
		} else {
			// A year header cannot be filtered as a month, so the item after it is selected
			// instead.
			m_Gallery.setSelection(pos + 1);
		}
		// The left arrow is enabled only past position 1, which matches its click handler.
		mBtn_LeftArrow.setEnabled(pos > 1);
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
	int pos=1;
	private boolean clickPosition=false;
	@Override
	public void onItemSelected(ListAdapter listAdapter, int position) {
		EventsGalleryAdapter adapter=(EventsGalleryAdapter)listAdapter;
		boolean isEnable = adapter.isEnabled(position);
		if(position==adapter.getCount()-1){
			adapter.addNextYear();
			m_Gallery.notifyMe();
		}
		if (isEnable) {
			addItemsInAdapter(position);
		} else {
			m_Gallery.setSelection(position + 1);
		}
		mBtn_LeftArrow.setEnabled(position > 1);
		pos = position;
	}

	@Override
	public void onItemClick(ListAdapter listAdapter, int position) {
		EventsGalleryAdapter adapter=(EventsGalleryAdapter)listAdapter;
		boolean isEnable = adapter.isEnabled(position);
		if(position==adapter.getCount()-1){
			adapter.addNextYear();
			m_Gallery.notifyMe();
		}
		if (isEnable) {
			addItemsInAdapter(position);
		} else {
			m_Gallery.setSelection(position + 1);
		}
		mBtn_LeftArrow.setEnabled(position > 1);
		pos = position;
		
	}
	
	/**
	 * Delays setTheFragment by 200 ms on a background thread while the loading indicator shows;
	 * onPostExecute then runs setTheFragment back on the UI thread.
	 */
	class StartMyFrag extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoading();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			setTheFragment();
		}
	}
}
