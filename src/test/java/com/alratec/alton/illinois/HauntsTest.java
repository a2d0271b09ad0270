/*
 * Drives the haunts tab of TabsActivity under Robolectric, against the sample data served to the
 * app, through its category strip, listing grid, map pins and detail screens. The static helpers
 * are shared with other tests: haunts() opens the tab and waits until the grid and pins have
 * arrived, tapRow and hauntDetails open a row, and PhotoFlowTest builds on them. Map pins are read
 * as child views of the SupportMapFragment's view, each tagged with its Marker, and tapping a pin
 * appends its info window as the last child, which is why windows are read with
 * getChildAt(getChildCount() - 1). Each step polls with waitFor until the top fragment or the grid
 * shows the expected state.
 */
package com.alratec.alton.illinois;

import static com.alratec.alton.illinois.TabsActivityTest.open;
import static com.alratec.alton.illinois.TabsActivityTest.title;
import static com.alratec.alton.illinois.TabsActivityTest.top;
import static com.alratec.alton.illinois.TestSupport.waitFor;
import static com.alratec.alton.illinois.ToursGalleryTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.RadioGroup;

import com.alratec.alton.illinois.fragments.BackUPFragHaunts;
import com.alratec.alton.illinois.fragments.FragHaunts;
import com.alratec.alton.illinois.fragments.FragHauntsDetails;
import com.alratec.alton.illinois.fragments.FragHauntsLocationDetails;
import com.alratec.alton.illinois.fragments.FragPhotoDetails;
import com.alratec.alton.illinois.fragments.FragShare;
import com.alratec.alton.illinois.fragments.provider.haunts.HauntsListData;
import com.android.custom.components.CenterLockHorizontalScrollview;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HauntsTest extends ServerTest {

	/**
	 * Reads the listing titles from the hImagesList grid's adapter, in adapter order, so tests can
	 * compare them as one string.
	 */
	static List<String> listings(TabsActivity a) {
		ListAdapter adapter = ((GridView) a.findViewById(R.id.hImagesList)).getAdapter();
		List<String> titles = new ArrayList<String>();
		// A grid without an adapter yields an empty list instead of throwing, so waitFor
		// conditions can poll this before the first answer arrives.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			titles.add(((HauntsListData) adapter.getItem(i)).getTitle());
		}
		return titles;
	}

	/**
	 * Finds the SupportMapFragment under mapContainer in the screen's child fragment manager; null
	 * while that fragment is not attached, which the waiting conditions use as "map not ready".
	 */
	static ViewGroup mapView(Fragment screen) {
		SupportMapFragment map = (SupportMapFragment) screen.getChildFragmentManager().findFragmentById(R.id.mapContainer);
		return map == null ? null : (ViewGroup) map.getView();
	}

	/** The haunts tab once its categories, listings and pins are in. */
	static TabsActivity haunts() throws Exception {
		// Tab index 2 is the haunts tab, the same index HomeActivity sends in tabIndex for its
		// haunts button.
		final TabsActivity a = open(2);
		// Ready means FragHaunts on top, exactly two listings, and at least three map children:
		// the two listing pins plus the haunt pin.
		waitFor(() -> top(a) instanceof FragHaunts && listings(a).size() == 2 && mapView(top(a)) != null
				&& mapView(top(a)).getChildCount() >= 3);
		// The map and the category task each draw the pins, the latter 200 ms after the answer.
		TestSupport.settle(400);
		return a;
	}

	static void tapRow(TabsActivity a, int position) {
		GridView grid = (GridView) a.findViewById(R.id.hImagesList);
		// The view argument is null and the row's position doubles as its id; the grid's item
		// listener only gets position and id to work with.
		grid.performItemClick(null, position, position);
	}

	@Test
	public void categoriesListingsAndPins() throws Exception {
		final TabsActivity a = haunts();
		assertEquals("HAUNTS", title(a));
		// The strip starts on its first category (position 0); its first child holds one view per
		// category, three in the sample data.
		CenterLockHorizontalScrollview strip = (CenterLockHorizontalScrollview) a.findViewById(R.id.hDataListRouteDetails);
		assertEquals(0, strip.getSelectedItemPosition());
		assertEquals(3, ((ViewGroup) strip.getChildAt(0)).getChildCount());
		assertEquals("[Old Alton Prison, McPike Mansion]", listings(a).toString());
		// The left arrow is disabled on the first category, since there is nothing before it.
		assertFalse(a.findViewById(R.id.leftArrow1).isEnabled());

		// Numbered pins for the listings, then one for the haunt; a tap shows the info window.
		ViewGroup map = mapView(top(a));
		// Only the newest pin task draws: two listing pins and one haunt pin, once each.
		assertEquals(3, map.getChildCount());
		Marker first = (Marker) map.getChildAt(0).getTag();
		// The first pin belongs to the first listing; the tolerance of 1e-6 allows for float
		// rounding on the way to the marker.
		assertEquals(38.8921, first.getPosition().latitude, 1e-6);
		// Child 2 is the haunt pin, drawn after the two listing pins, and it uses the
		// marker_haunts drawable.
		assertEquals(R.drawable.marker_haunts, ((Marker) map.getChildAt(2).getTag()).getIcon().resourceId);
		// Each right-arrow click moves one category on: the second category has one listing, the
		// third has none.
		a.findViewById(R.id.rightArrow1).performClick();
		waitFor(() -> listings(a).size() == 1);
		assertEquals("Riverview Inn", listings(a).get(0));
		a.findViewById(R.id.rightArrow1).performClick();
		waitFor(() -> listings(a).isEmpty());
		// With the last category empty, the grid is replaced by the gallery_empty message, and
		// only the left arrow stays enabled.
		assertEquals(View.VISIBLE, a.findViewById(R.id.gallery_empty).getVisibility());
		assertEquals("No dining listings yet.", text(a.getWindow().getDecorView(), R.id.gallery_empty));
		assertFalse(a.findViewById(R.id.rightArrow1).isEnabled());
		assertTrue(a.findViewById(R.id.leftArrow1).isEnabled());

		// Two left clicks lead back to the first category; the pause between them lets the first
		// click's category change go through before the next.
		a.findViewById(R.id.leftArrow1).performClick();
		TestSupport.settle(300);
		a.findViewById(R.id.leftArrow1).performClick();
		waitFor(() -> listings(a).size() == 2 && map.getChildCount() >= 3);
		// Settling past the category task's delayed pin drawing means the pins tapped below are
		// the final ones.
		TestSupport.settle(300);
		// The haunt pin's window shows a fixed heading in name_location and the haunt's name in
		// address_location.
		map.getChildAt(2).performClick();
		View window = map.getChildAt(map.getChildCount() - 1);
		assertEquals("Favorite Haunt", text(window, R.id.name_location));
		assertEquals("Mineral Springs Hotel", text(window, R.id.address_location));
		// A listing pin's window shows that listing's title and its contact number instead.
		map.getChildAt(0).performClick();
		window = map.getChildAt(map.getChildCount() - 1);
		assertEquals("Old Alton Prison", text(window, R.id.name_location));
		assertEquals("(618) 465-6676", text(window, R.id.contactnum));
		// Tapping the listing's info window opens FragHauntsDetails.
		window.performClick();
		waitFor(() -> top(a) instanceof FragHauntsDetails);
	}

	@Test
	public void aHauntPinOpensItsDetails() throws Exception {
		final TabsActivity a = haunts();
		ViewGroup map = mapView(top(a));
		// Child 2 is the haunt pin; tapping it and then its info window must open
		// FragHauntsDetails titled with the haunt's name.
		map.getChildAt(2).performClick();
		map.getChildAt(map.getChildCount() - 1).performClick();
		waitFor(() -> top(a) instanceof FragHauntsDetails && "Mineral Springs Hotel".equals(title(a)));
	}

	@Test
	public void theOlderHauntsScreenOpensAHauntedListingOnce() throws Exception {
		final TabsActivity a = haunts();
		// BackUPFragHaunts is pushed over the haunts tab and waited on until its own map has its
		// three pins.
		final BackUPFragHaunts older = TabsActivityTest.push(a, new BackUPFragHaunts());
		waitFor(() -> older.getView() != null && mapView(older) != null && mapView(older).getChildCount() >= 3);
		TestSupport.settle(400);
		// The current tab's fragment is found by its tab tag; its child fragment manager holds the
		// stacked screens.
		Fragment tab = a.getSupportFragmentManager().findFragmentByTag(a.mTabHost.getCurrentTabTag());
		int screens = tab.getChildFragmentManager().getBackStackEntryCount();
		ViewGroup map = mapView(older);
		map.getChildAt(0).performClick();
		map.getChildAt(map.getChildCount() - 1).performClick();
		waitFor(() -> top(a) instanceof FragHauntsLocationDetails);
		// Exactly one new back-stack entry proves the listing screen was opened once, not once per
		// listener.
		assertEquals(screens + 1, tab.getChildFragmentManager().getBackStackEntryCount());
	}

	static Location fix(double latitude, double longitude) {
		// A GPS-provider fix at the given coordinates, stamped with the current time.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		return fix;
	}

	@Test
	public void eachLocationFixMovesTheMap() throws Exception {
		final TabsActivity a = haunts();
		final GoogleMap map = ((FragHaunts) top(a)).getMap();
		LocationManager device = (LocationManager) a.getSystemService(Context.LOCATION_SERVICE);
		// The shadow LocationManager hands the fix to the listeners the screen registered; the
		// camera must then sit on those exact coordinates, so plain double equality works.
		shadowOf(device).simulateLocation(fix(38.9007, -90.1432));
		waitFor(() -> map.getCameraPosition().target.latitude == 38.9007);
		assertEquals(-90.1432, map.getCameraPosition().target.longitude, 0);
		// A second fix checks that every update moves the camera, not only the first.
		shadowOf(device).simulateLocation(fix(38.8853, -90.1814));
		waitFor(() -> map.getCameraPosition().target.latitude == 38.8853);
	}

	@Test
	public void aListingOpensItsKindOfDetails() throws Exception {
		final TabsActivity a = haunts();
		// The second category's only listing is not a haunt, so its row opens
		// FragHauntsLocationDetails instead of FragHauntsDetails.
		a.findViewById(R.id.rightArrow1).performClick();
		waitFor(() -> listings(a).size() == 1);
		tapRow(a, 0);
		// A hidden progress bar marks that the listing's details have loaded.
		waitFor(() -> top(a) instanceof FragHauntsLocationDetails && "Riverview Inn".equals(title(a))
				&& top(a).getView().findViewById(R.id.progressbar).getVisibility() == View.GONE);
		View details = top(a).getView();
		assertEquals("1 Riverfront Drive\nAlton, IL, 62002", text(details, R.id.txtLocation));
		assertEquals("stay@riverviewinn.example", text(details, R.id.txt_email));
		assertEquals("2", text(details, R.id.gallery));
		// Swiping to page 1 goes through the fragment's own OnPageChangeListener; the map's first
		// pin then carries the star drawable.
		TestSupport.swipe(details, (ViewPager.OnPageChangeListener) top(a), 1);
		Marker star = (Marker) mapView(top(a)).getChildAt(0).getTag();
		assertEquals(R.drawable.star, star.getIcon().resourceId);
		assertTrue(shadowOf((WebView) details.findViewById(R.id.webEventDetails)).getLastLoadDataWithBaseURL().data
				.contains("Rooms by the river."));
	}

	static FragHauntsDetails hauntDetails(final TabsActivity a, int row, final String title) throws Exception {
		// Ready means FragHauntsDetails on top with a non-empty overview title, which is only set
		// once the haunt's details have arrived.
		tapRow(a, row);
		waitFor(() -> top(a) instanceof FragHauntsDetails && top(a).getView() != null
				&& ((android.widget.TextView) top(a).getView().findViewById(R.id.haunts_overview_title)).getText().length() > 0);
		return (FragHauntsDetails) top(a);
	}

	@Test
	public void hauntDetailsShowOverviewAndSharedPhotos() throws Exception {
		final TabsActivity a = haunts();
		final FragHauntsDetails details = hauntDetails(a, 0, "Old Alton Prison");
		View view = details.getView();
		assertEquals("Old Alton Prison", title(a));
		assertEquals("Williams Street\nAlton, IL, 62002\n(618) 465-6676", text(view, R.id.txtLocation));
		// Row 0 has no email, so txt_email is hidden; the overview panel is the one shown first.
		assertEquals(View.GONE, view.findViewById(R.id.txt_email).getVisibility());
		assertEquals(View.VISIBLE, view.findViewById(R.id.option_overviewscroll).getVisibility());
		((RadioGroup) view.findViewById(R.id.tabs)).check(R.id.rb_gallery);
		// Checking rb_gallery swaps the panels: the gallery shows and the overview hides.
		assertEquals(View.VISIBLE, view.findViewById(R.id.option_gallery).getVisibility());
		assertEquals(View.GONE, view.findViewById(R.id.option_overviewscroll).getVisibility());
		ViewGroup shared = (ViewGroup) view.findViewById(R.id.layout_gallery);
		assertTrue(shared.getChildCount() >= 2);
		assertEquals(View.GONE, view.findViewById(R.id.gallery_empty).getVisibility());

		// Check-in is not implemented and only shows a toast.
		view.findViewById(R.id.btn_check_in).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().contains("Available in next version."));

		// The second shared photo opens FragPhotoDetails; a filled time text marks that its
		// details have loaded.
		shared.getChildAt(1).performClick();
		waitFor(() -> top(a) instanceof FragPhotoDetails && top(a).getView() != null
				&& text(top(a).getView(), R.id.time).length() > 0);
		View photo = top(a).getView();
		assertTrue(shadowOf((WebView) photo.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data
				.contains("A shadow on the stairs"));
		photo.findViewById(R.id.btn_share).performClick();
		waitFor(() -> top(a) instanceof FragShare);
		assertEquals("SHARE PHOTO", title(a));
		// Reached from a shared photo, the share screen hides layout_add_to_gallery, unlike the
		// one reached after taking a photo.
		assertEquals(View.GONE, a.findViewById(R.id.layout_add_to_gallery).getVisibility());
	}

	@Test
	public void hauntWithoutSharedPhotosSaysSo() throws Exception {
		final TabsActivity a = haunts();
		// Row 1 has no shared media, so its gallery panel stays empty and shows gallery_empty.
		View view = hauntDetails(a, 1, "McPike Mansion").getView();
		((RadioGroup) view.findViewById(R.id.tabs)).check(R.id.rb_gallery);
		assertEquals(View.VISIBLE, view.findViewById(R.id.gallery_empty).getVisibility());
		assertEquals(0, ((ViewGroup) view.findViewById(R.id.layout_gallery)).getChildCount());
		assertEquals(View.VISIBLE, view.findViewById(R.id.map_relative_layout).getVisibility());
		// Ends by tapping the details map's marker through TestSupport.tapMarker with the text
		// expected on it.
		TestSupport.tapMarker(mapView(top(a)), "Latitude:38.9012");
	}
}
