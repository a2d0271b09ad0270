/*
 * Robolectric tests of the events screen opened with open(1) against the server that ServerTest
 * and TestSupport provide. They cover the month strip's filtering and order, an event ending
 * today, the error view when the server is stopped, and the details screen with its dates, images,
 * map and link. They also cover details with no images, an unknown id or a malformed reply.
 * Formatted times are checked in US/Central, while the strip's month follows the device.
 */
package com.alratec.alton.illinois;

import static com.alratec.alton.illinois.TabsActivityTest.open;
import static com.alratec.alton.illinois.TabsActivityTest.title;
import static com.alratec.alton.illinois.TabsActivityTest.top;
import static com.alratec.alton.illinois.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alratec.alton.illinois.fragments.EventsData;
import com.alratec.alton.illinois.fragments.FragEventsDetails;
import com.android.custom.components.CenterLockHorizontalScrollview;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventsTest extends ServerTest {

	/**
	 * Titles come from the adapter rather than child views, so every item is seen even when the
	 * grid is not laid out.
	 */
	private static List<String> shown(TabsActivity a) {
		ListAdapter adapter = ((GridView) a.findViewById(R.id.gridView)).getAdapter();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			titles.add(((EventsData) adapter.getItem(i)).getTitle());
		}
		return titles;
	}

	private static int monthsAhead(long secondsFromNow) {
		// The strip's month is the device's; an event's day is taken in US/Central.
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance(TimeZone.getTimeZone("US/Central"));
		then.setTimeInMillis(now.getTimeInMillis() + secondsFromNow * 1000);
		// Counting year times twelve plus month makes a year boundary work. For example, December
		// of year Y to January of Y+1 is (Y+1)*12+0 minus Y*12+11, which is 1. A result of 0 means
		// the same month.
		return then.get(Calendar.YEAR) * 12 + then.get(Calendar.MONTH) - now.get(Calendar.YEAR) * 12 - now.get(Calendar.MONTH);
	}

	/** The event's start or end, in seconds, formatted in Central time with lower-case am/pm. */
	private static String central(String pattern, String file, String id, String key) throws Exception {
		// Fetches the fixture from the server and scans for the matching event_ID. An id that is
		// not there runs past the end and throws.
		JSONArray events = new JSONArray(PhotoFlowTest.get(file));
		int i = 0;
		while (!events.getJSONObject(i).getString("event_ID").equals(id)) {
			i++;
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		DateFormatSymbols symbols = new DateFormatSymbols();
		// Lower-case am and pm match the screen's text. The stored times are seconds, so they are
		// scaled to milliseconds.
		symbols.setAmPmStrings(new String[] { "am", "pm" });
		format.setDateFormatSymbols(symbols);
		format.setTimeZone(TimeZone.getTimeZone("US/Central"));
		return format.format(new Date(events.getJSONObject(i).getLong(key) * 1000));
	}

	private static String message(TabsActivity a) {
		return ((TextView) a.findViewById(R.id.response_message)).getText().toString();
	}

	@Test
	public void monthStripFiltersAndSortsEvents() throws Exception {
		final TabsActivity a = open(1);
		// Waits until the grid exists and the progress bar is gone, meaning the events reply has
		// been applied.
		waitFor(() -> a.findViewById(R.id.gridView) != null && a.findViewById(R.id.progressbar).getVisibility() == View.GONE);
		CenterLockHorizontalScrollview strip = (CenterLockHorizontalScrollview) a.findViewById(R.id.gallery);
		// Position 1 is the current month, because cell 0 holds the year label and is disabled.
		assertEquals(1, strip.getSelectedItemPosition());
		ViewGroupText cells = new ViewGroupText(strip);
		assertEquals(Integer.toString(Calendar.getInstance().get(Calendar.YEAR)), cells.text(0));
		assertTrue(!cells.enabled(0) && cells.enabled(1));

		// This month: the exhibit, which began last month and ends after this one, first, then those starting this
		// month by start time; the lantern tour ended over a day ago and is left out.
		List<String> expected = new ArrayList<String>();
		expected.add("Ghosts of the River Exhibit");
		// Each of these events is expected only when its start, counted from now, still falls in
		// this month. Near the end of the month they move to the next one.
		if (monthsAhead(172800) == 0) expected.add("Riverfront Ghost Stories");
		if (monthsAhead(259200) == 0) expected.add("Haunted History Walk");
		assertEquals(expected, shown(a));

		// Next month (a year cell is skipped): the exhibit spans or ends in it.
		a.findViewById(R.id.rightArrow).performClick();
		waitFor(() -> true);
		// Only a lower bound is checked, since where next month lands depends on whether a year
		// cell lies between.
		assertTrue(strip.getSelectedItemPosition() >= 2);
		assertTrue(shown(a).contains("Ghosts of the River Exhibit"));

		// Four months ahead nothing is on.
		for (int i = 0; i < 3; i++) {
			a.findViewById(R.id.rightArrow).performClick();
		}
		waitFor(() -> true);
		assertEquals(new ArrayList<String>(), shown(a));
		// An empty month shows the not-available text in the message layout instead of an empty
		// grid.
		assertEquals(a.getString(R.string.events_are_not_available), message(a));
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_response_message).getVisibility());
	}

	@Test
	public void anEventEndingTodayIsListed() throws Exception {
		TimeZone device = TimeZone.getDefault();
		// The device zone is set to Central so the device's today and the event's Central day
		// agree. The finally block restores it so later tests keep the real zone.
		TimeZone.setDefault(TimeZone.getTimeZone("US/Central"));
		try {
			// The events reply holds only this one event, so the grid must list exactly it.
			TestSupport.serveData("events", "[{\"event_ID\": \"5\", \"event_title\": \"Closing Night\","
					+ " \"event_start_date_time\": \"-3600\", \"event_end_date_time\": \"+60\"}]");
			final TabsActivity a = open(1);
			waitFor(() -> a.findViewById(R.id.gridView) != null && a.findViewById(R.id.progressbar).getVisibility() == View.GONE);
			assertEquals("[Closing Night]", shown(a).toString());
		} finally {
			TimeZone.setDefault(device);
		}
	}

	@Test
	public void serverErrorShowsTheErrorView() throws Exception {
		// With the server stopped, the tab shows the no-connection text rather than the
		// not-available text.
		TestSupport.stopServer();
		final TabsActivity a = open(1);
		waitFor(() -> a.findViewById(R.id.layout_response_message) != null
				&& a.findViewById(R.id.layout_response_message).getVisibility() == View.VISIBLE);
		assertEquals(a.getString(R.string.no_internet_connection_please_try_after_some_time), message(a));
	}

	@Test
	public void eventDetailsShowDateVenueImagesAndMap() throws Exception {
		final TabsActivity a = open(1);
		waitFor(() -> a.findViewById(R.id.gridView) != null && ((GridView) a.findViewById(R.id.gridView)).getCount() > 0);
		GridView grid = (GridView) a.findViewById(R.id.gridView);
		// The strip is on the month of the history walk.
		while (!shown(a).contains("Haunted History Walk")) {
			a.findViewById(R.id.rightArrow).performClick();
			waitFor(() -> true);
		}
		int row = shown(a).indexOf("Haunted History Walk");
		// The grid is measured and laid out by hand so it has row views to read by index.
		grid.measure(0, 0);
		grid.layout(0, 0, 480, 2000);
		String cell = ((TextView) grid.getChildAt(row).findViewById(R.id.txtEventDate)).getText().toString();
		// Only the prefix is compared: the cell must begin with the walk's start in Central time.
		assertTrue(cell, cell.startsWith(central("MMM dd, yyyy |  hh':'mma", "events", "1", "event_start_date_time")));
		grid.getChildAt(row).findViewById(R.id.btnViewEvent).performClick();
		waitFor(() -> top(a) instanceof FragEventsDetails
				&& a.findViewById(R.id.progressbar).getVisibility() == View.GONE);
		assertEquals("Haunted History Walk", title(a));
		assertTrue(((TextView) a.findViewById(R.id.txtdateTime)).getText().toString().contains("CST"));
		assertEquals("Alton Visitor Center\n200 Piasa Street\nAlton, IL, 62002",
				((TextView) a.findViewById(R.id.txtLocation)).getText().toString());
		assertEquals("(618) 465-6676", ((TextView) a.findViewById(R.id.txtEventNumber)).getText().toString());
		assertEquals("2", ((TextView) a.findViewById(R.id.gallery)).getText().toString());

		final android.widget.ImageView first = (android.widget.ImageView) a.findViewById(R.id.imgViewEventDetail);
		waitFor(() -> first.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
		// A bitmap is awaited first, then its decoded width is checked.
		assertEquals(200, ((android.graphics.drawable.BitmapDrawable) first.getDrawable()).getBitmap().getWidth());
		a.findViewById(R.id.arrowRight).performClick();
		assertEquals(1, ((android.support.v4.view.ViewPager) a.findViewById(R.id.pagerView)).getCurrentItem());
		TestSupport.swipe(top(a).getView(), (FragEventsDetails) top(a), 1);

		// Tapping the map swaps the image area for the map, and tapping the gallery view below
		// switches back.
		a.findViewById(R.id.map).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.map_relative_layout).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.eventImage).getVisibility());
		SupportMapFragment map = (SupportMapFragment) top(a).getChildFragmentManager().findFragmentById(R.id.mapContainer);
		// The map view's first child carries the marker in its tag, which is how the test reaches
		// it.
		Marker star = (Marker) ((android.view.ViewGroup) map.getView()).getChildAt(0).getTag();
		assertEquals(38.8906, star.getPosition().latitude, 1e-6);
		TestSupport.tapMarker((android.view.ViewGroup) map.getView(), "Latitude:38.8906");
		a.findViewById(R.id.gallery).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.eventImage).getVisibility());

		a.findViewById(R.id.txtTitle).performClick();
		// The title starts an activity whose data is the event's page URL.
		assertEquals("http://www.visitalton.example/events/1", shadowOf(a).getNextStartedActivity().getDataString());
	}

	private static FragEventsDetails push(TabsActivity a, String id) {
		// Pushes the details screen for the id straight onto the tab, skipping the grid. The next
		// test checks that the title shown comes from the reply.
		return TabsActivityTest.push(a, FragEventsDetails.newInstance(id, "Event " + id, "0", "0"));
	}

	@Test
	public void detailsWithoutImagesShowTheMapAndAnEmptyAnswerTheError() throws Exception {
		final TabsActivity a = open(1);
		final FragEventsDetails noImages = push(a, "2");
		waitFor(() -> noImages.getView() != null && "Riverfront Ghost Stories".equals(title(a)));
		// With no images the map shows at once and the gallery is hidden.
		assertEquals(View.VISIBLE, a.findViewById(R.id.map_relative_layout).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.gallery).getVisibility());
		// The dates are the answer's, in Central time, not the ones the screen was opened with.
		String date = ((TextView) a.findViewById(R.id.txtdateTime)).getText().toString();
		assertTrue(date, date.startsWith(central("EEEE, MMM. dd, yyyy \n hh':'mma", "eventdetail?event_ID=2", "2", "event_start_date_time")));

		// An id the server does not know ends on the message view and shows a toast.
		final FragEventsDetails unknown = push(a, "99");
		waitFor(() -> unknown.getView() != null
				&& unknown.getView().findViewById(R.id.layout_response_message).getVisibility() == View.VISIBLE);
		assertEquals("Event Deatil is not available.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

		// A reply that is an array holding a string, not event objects, must also end on the
		// message view.
		TestSupport.serveData("eventdetail", "[\"not an event\"]");
		final FragEventsDetails bad = push(a, "1");
		waitFor(() -> bad.getView() != null
				&& bad.getView().findViewById(R.id.layout_response_message).getVisibility() == View.VISIBLE);
	}

	/** Reads the strip's cells. */
	static class ViewGroupText {
		private final android.view.ViewGroup mItems;

		ViewGroupText(CenterLockHorizontalScrollview strip) {
			// The strip's first child is the row holding one view per cell, read by index below.
			mItems = (android.view.ViewGroup) strip.getChildAt(0);
		}

		String text(int i) {
			return ((TextView) mItems.getChildAt(i)).getText().toString();
		}

		boolean enabled(int i) {
			return mItems.getChildAt(i).isEnabled();
		}
	}
}
