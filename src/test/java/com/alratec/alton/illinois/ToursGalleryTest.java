/*
 * Tests the Tours and Gallery tabs, the tour details and photo pager screens they open, and
 * PhotoActivity, all fed by the local test server. Each test opens TabsActivity on a tab with open
 * and lays out the grid by hand with row so its rows exist. It then taps through and uses waitFor
 * until the next screen, loaded images or texts appear. top and push from TabsActivityTest find
 * and add screens, while serveData or stopServer change what the server answers.
 */
package com.alratec.alton.illinois;

import static com.alratec.alton.illinois.TabsActivityTest.open;
import static com.alratec.alton.illinois.TabsActivityTest.title;
import static com.alratec.alton.illinois.TabsActivityTest.top;
import static com.alratec.alton.illinois.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alratec.alton.illinois.fragments.GalleryPager;
import com.alratec.alton.illinois.fragments.ImageDetails;
import com.alratec.alton.illinois.fragments.ToursDetails;
import com.android.custom.imagezoom.PhotoViewFragment;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ToursGalleryTest extends ServerTest {

	/**
	 * Fails with an exception rather than an assertion if the id is missing.
	 */
	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static boolean loaded(ImageView image) {
		return image.getDrawable() instanceof BitmapDrawable;
	}

	private static View row(final TabsActivity a, final int position) throws Exception {
		final GridView grid = (GridView) a.findViewById(R.id.gridView);
		// Waits until the adapter holds the row, since the list arrives from the server.
		waitFor(() -> grid.getCount() > position);
		// 480 px wide exactly with the height unspecified; the 4000 px layout leaves room for the
		// rows used here, so they exist as children.
		grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
		grid.layout(0, 0, 480, 4000);
		// The child index matches the adapter position because the grid starts scrolled to the
		// top.
		return grid.getChildAt(position);
	}

	private static ToursDetails pushTour(TabsActivity a, String id) {
		// The given title is replaced by the tour's own title once the details load, which the
		// next test waits for.
		return TabsActivityTest.push(a, ToursDetails.newInstance("Tour " + id, id));
	}

	@Test
	public void toursListOpensDetails() throws Exception {
		final TabsActivity a = open(3);
		// Makes sure at least two tours are listed and the grid is laid out.
		final View first = row(a, 1);
		assertEquals("TOURS", title(a));
		View tour = ((GridView) a.findViewById(R.id.gridView)).getChildAt(0);
		assertEquals("Alton Hauntings Tour", text(tour, R.id.txt_tour_title));
		assertEquals("200 Piasa Street, Alton, IL, 62002", text(tour, R.id.txt_tour_address));
		assertEquals("(618) 465-6676", text(tour, R.id.txt_tours_phone));
		// The row image loads on its own, after the texts.
		waitFor(() -> loaded((ImageView) tour.findViewById(R.id.img_tours)));

		tour.findViewById(R.id.btn_view_tours).performClick();
		// A changed title and a hidden progress bar show that the details have loaded.
		waitFor(() -> top(a) instanceof ToursDetails && "Alton Hauntings Tour".equals(title(a))
				&& top(a).getView().findViewById(R.id.progressbar).getVisibility() == View.GONE);
		View details = top(a).getView();
		assertEquals("200 Piasa Street\nAlton, IL, 62002", text(details, R.id.txtLocation));
		assertEquals("(618) 465-6676", text(details, R.id.txt_phone));
		assertEquals(View.VISIBLE, details.findViewById(R.id.txt_website).getVisibility());
		assertEquals("tours@altonhauntings.example", text(details, R.id.txt_email));
		// The gallery text gives the number of the tour's images.
		assertEquals("2", text(details, R.id.gallery));
		WebView web = (WebView) details.findViewById(R.id.webEventDetails);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Ninety minutes"));
		SupportMapFragment map = (SupportMapFragment) top(a).getChildFragmentManager().findFragmentById(R.id.mapContainer);
		// The map view's first child carries the Marker as its tag.
		Marker star = (Marker) ((ViewGroup) map.getView()).getChildAt(0).getTag();
		assertEquals(-90.1843, star.getPosition().longitude, 1e-6);
		assertEquals(R.drawable.star, star.getIcon().resourceId);
		// Page 1 is the last of the tour's two images.
		TestSupport.swipe(details, (ToursDetails) top(a), 1);
	}

	@Test
	public void tourWithoutContactsOrImagesShowsTheMapAndUnknownTourTheError() throws Exception {
		final TabsActivity a = open(3);
		// Tour 2 in the sample data has no phone, website or email.
		final ToursDetails bare = pushTour(a, "2");
		waitFor(() -> "Great River Road Drive".equals(title(a)));
		View details = bare.getView();
		assertEquals(View.GONE, details.findViewById(R.id.txt_phone).getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.txt_website).getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.txt_email).getVisibility());
		assertEquals(View.VISIBLE, details.findViewById(R.id.map_relative_layout).getVisibility());

		// No tour 99 exists, so the error layout comes up instead of details.
		final ToursDetails unknown = pushTour(a, "99");
		waitFor(() -> unknown.getView() != null
				&& unknown.getView().findViewById(R.id.layout_response_message).getVisibility() == View.VISIBLE);
		assertEquals("Tour Deatil is not available.", text(unknown.getView(), R.id.response_message));
	}

	@Test
	public void galleryOpensThePagerAtTheTappedPhoto() throws Exception {
		final TabsActivity a = open(5);
		final View second = row(a, 1);
		assertEquals("GALLERY", title(a));
		waitFor(() -> loaded((ImageView) second.findViewById(R.id.galleryImage)));
		// Tapping the second photo should open the pager at index 1.
		second.findViewById(R.id.galleryImage).performClick();
		waitFor(() -> top(a) instanceof ImageDetails);
		final ViewPager pager = (ViewPager) a.findViewById(R.id.pagerView);
		assertEquals(1, pager.getCurrentItem());
		// Both pages exist as pager children, since the pager keeps the neighbour of the current
		// page; page finds each one by its description.
		assertEquals(2, pager.getAdapter().getCount());
		// The photo's age is shown relative to now.
		assertEquals("2 days ago", text(page(pager, "A shadow on the stairs"), R.id.txtTimeAndDate));
		pager.setCurrentItem(0);
		assertEquals(0, pager.getCurrentItem());
		View firstPage = page(pager, "Mist over the old prison wall");
		assertEquals("Old Alton Prison", text(firstPage, R.id.titles));
		assertEquals("Williams Street", text(firstPage, R.id.address));
		assertEquals("Alton", text(firstPage, R.id.city));
		assertEquals("IL", text(firstPage, R.id.state));
		assertEquals("62002", text(firstPage, R.id.txtPin));
		assertEquals("2 hours ago", text(firstPage, R.id.txtTimeAndDate));
	}

	/**
	 * Builds a pager entry whose time field is in Unix seconds, secondsAgo before now; for
	 * example, 7200 gives a time two hours back.
	 */
	private static Map<String, String> entry(String title, long secondsAgo) {
		Map<String, String> entry = new HashMap<String, String>();
		entry.put("image", TestSupport.server.base() + "images/photo1.png");
		entry.put("title", title);
		entry.put("time", Long.toString(System.currentTimeMillis() / 1000 - secondsAgo));
		return entry;
	}

	@Test
	public void photosUnderAMinuteOldShowTheirSecondsAndEachPageItsOwnEntry() throws Exception {
		// One gallery entry; serveData restarts the server with this file.
		TestSupport.serveData("gallery", "[{\"photo_ID\": \"9\", \"photo_description\": \"Just now\","
				+ " \"photo_created_date\": \"-30\", \"android_photo_link\": \"{base}images/photo1.png\","
				+ " \"android_photo_thumbnail_link\": \"{base}images/photo1.png\"}]");
		final TabsActivity a = open(5);
		final View first = row(a, 0);
		waitFor(() -> loaded((ImageView) first.findViewById(R.id.galleryImage)));
		first.findViewById(R.id.galleryImage).performClick();
		waitFor(() -> top(a) instanceof ImageDetails);
		String time = text(page((ViewPager) a.findViewById(R.id.pagerView), "Just now"), R.id.txtTimeAndDate);
		// Seconds tick while the test runs, so only the form of the text is checked.
		assertTrue(time, time.matches("\\d+ seconds ago"));

		GalleryPager prison = GalleryPager.newInstance(entry("Old Alton Prison", 30));
		// A second instance is made before the first is shown, and the first must still show its
		// own entry.
		GalleryPager.newInstance(entry("McPike Mansion", 7200));
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, prison).commit();
		// Runs the transaction now, so getView is set on the next line.
		a.getSupportFragmentManager().executePendingTransactions();
		assertEquals("Old Alton Prison", text(prison.getView(), R.id.titles));
		time = text(prison.getView(), R.id.txtTimeAndDate);
		assertTrue(time, time.matches("\\d+ seconds ago"));
	}

	/**
	 * Searches the pager's child views, so only pages the pager has created can be found.
	 */
	private static View page(ViewPager pager, String description) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (description.equals(text(pager.getChildAt(i), R.id.txtDesc))) {
				return pager.getChildAt(i);
			}
		}
		// With no matching page, the test fails with the description in the message.
		throw new AssertionError("no page " + description);
	}

	@Test
	public void galleryErrorShowsTheErrorView() throws Exception {
		TestSupport.stopServer();
		final TabsActivity a = open(5);
		// The view may not exist until the tab's screen has been inflated, hence the null check.
		waitFor(() -> a.findViewById(R.id.layout_response_message) != null
				&& a.findViewById(R.id.layout_response_message).getVisibility() == View.VISIBLE);
	}

	@Test
	public void photoActivityShowsTheImageOrThePlaceholder() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoActivity.class)
				.putExtra("image", TestSupport.server.base() + "images/photo1.png");
		final PhotoActivity a = Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();
		final ImageView icon = (ImageView) a.findViewById(R.id.icon);
		waitFor(() -> loaded(icon));
		// 200 is the sample image's width.
		assertEquals(200, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());

		// Same intent, now pointing at an image the server does not have.
		intent.putExtra("image", TestSupport.server.base() + "images/missing.png");
		final PhotoActivity b = Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();
		final ImageView placeholder = (ImageView) b.findViewById(R.id.icon);
		waitFor(() -> placeholder.getDrawable() != null
				&& shadowOf(placeholder.getDrawable()).getCreatedFromResId() == R.drawable.img_s8);

		PhotoViewFragment fragment = new PhotoViewFragment();
		Bundle args = new Bundle();
		// The fragment reads its image URL from the image argument.
		args.putString("image", TestSupport.server.base() + "images/photo2.png");
		fragment.setArguments(args);
		b.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		waitFor(() -> fragment.getView() != null && loaded((ImageView) fragment.getView().findViewById(R.id.icon)));
	}
}
