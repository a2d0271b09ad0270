/*
 * Exercises the app's support code one piece at a time under Robolectric: the Volley image loader,
 * the Result callback, Gson mapping of the haunts data, custom views, location lookup and
 * JsonUtils formatting. Most tests call the class directly with a BaseActivity built in setUp, and
 * the local test server supplies any network data. waitFor runs the main looper wherever work is
 * posted or delivered back through it.
 */
package com.alratec.alton.illinois;

import static com.alratec.alton.illinois.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;

import com.alratec.alton.illinois.fragments.FragZombie;
import com.alratec.alton.illinois.fragments.ShareFragment;
import com.alratec.alton.illinois.fragments.provider.haunts.HauntsProvider;
import com.alratec.alton.illinois.socialsharing.LocationGetCurrent;
import com.android.custom.components.CustomTextView;
import com.android.custom.components.SelectedItem;
import com.android.custom.imagezoom.SDK16;
import com.android.utils.JsonUtils;
import com.android.utils.jsonparser.Result;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volleyexamples.toolbox.MyVolleyImage;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SupportCodeTest extends ServerTest {

	private BaseActivity activity;

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
	}

	@Test
	public void myVolleyImageLoadsThroughItsCache() throws Exception {
		MyVolleyImage.init(activity);
		// A one-element array, so the anonymous listener can hand the bitmap back to the test.
		final Bitmap[] loaded = new Bitmap[1];
		MyVolleyImage.getImageLoader().get(TestSupport.server.base() + "images/photo1.png", new ImageLoader.ImageListener() {
			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				loaded[0] = response.getBitmap();
			}

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		waitFor(() -> loaded[0] != null);
		// The sample image on the server is 200 pixels wide.
		assertEquals(200, loaded[0].getWidth());
		// Zero width and height ask for the full-size cache entry, the one the get above filled.
		assertTrue(MyVolleyImage.getImageLoader().isCached(TestSupport.server.base() + "images/photo1.png", 0, 0));
	}

	@Test
	public void resultPassesDataOnAndAlertsOnNetworkErrors() {
		final int[] calls = { 0 };
		// The listener counts its calls, so the test can tell which inputs reach it.
		Result result = new Result(activity, (data, requestType, code) -> calls[0]++);
		result.onJSONParsingFinished(new ArrayList<Object>(), 1, 200);
		assertEquals(1, calls[0]);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Each of the three negative codes brings up the network error alert, and none of them
		// reaches the listener, as the final count shows.
		for (int code : new int[] { -1, -2, -3 }) {
			result.onJSONParsingFinished(new ArrayList<Object>(), 1, code);
			assertEquals(activity.getString(R.string.networkerro),
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		}
		// Null data with code 200 is not passed on either, so the count is still the 1 from the
		// first call.
		result.onJSONParsingFinished(null, 1, 200);
		assertEquals(1, calls[0]);
	}

	@Test
	public void gsonFillsHauntsProviderFromTheHauntsAnswer() throws Exception {
		// Reads the server's haunts answer straight over HTTP with no app network code, so only
		// Gson's mapping onto HauntsProvider is tested.
		HauntsProvider haunts = new Gson().fromJson(
				new InputStreamReader(new URL(TestSupport.server.base() + "haunts").openStream(), "UTF-8"), HauntsProvider.class);
		assertEquals("Haunted Sites", haunts.getCategoryData().getCategoryName());
		assertTrue(haunts.getCategoryData().isDefaultCateogry());
		assertEquals("Mineral Springs Hotel", haunts.getHauntsData().getHauntTitle());
	}

	@Test
	public void viewHelpers() throws Exception {
		// The Family attribute picks the typeface: bold gives style BOLD and italicbold gives
		// BOLD_ITALIC.
		CustomTextView bold = new CustomTextView(activity,
				Robolectric.buildAttributeSet().addAttribute(R.attr.Family, "bold").build());
		assertEquals(Typeface.BOLD, bold.getTypeface().getStyle());
		CustomTextView italicBold = new CustomTextView(activity,
				Robolectric.buildAttributeSet().addAttribute(R.attr.Family, "italicbold").build());
		assertEquals(Typeface.BOLD_ITALIC, italicBold.getTypeface().getStyle());

		SelectedItem item = new SelectedItem(activity);
		// The unselected flag shows up as state_unselected in the drawable state and leaves it
		// when cleared.
		item.setUnselected(true);
		assertTrue(contains(item.getDrawableState(), R.attr.state_unselected));
		item.setUnselected(false);
		assertFalse(contains(item.getDrawableState(), R.attr.state_unselected));
		item.setMessageSubject("Ghost walk tonight");
		// The subject text lands in the item's first child.
		assertEquals("Ghost walk tonight", ((android.widget.TextView) item.getChildAt(0)).getText().toString());

		final boolean[] ran = { false };
		// The runnable is posted through the view, so it runs only while waitFor drives the
		// looper.
		SDK16.postOnAnimation(activity.findViewById(android.R.id.content), () -> ran[0] = true);
		waitFor(() -> ran[0]);

		Bitmap preview = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		// A static field that ShareFragment reads; it is set before the fragment is added, and
		// assertSame below shows the fragment displays this very bitmap.
		FragZombie.mPreview = preview;
		ShareFragment share = new ShareFragment();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, share).commit();
		// commit is asynchronous, so the view exists only once the looper has run the transaction.
		waitFor(() -> share.getView() != null);
		assertSame(preview, ((BitmapDrawable) ((ImageView) share.getView().findViewById(R.id.imageView1)).getDrawable()).getBitmap());
	}

	/**
	 * Linear scan that returns false for an empty array.
	 */
	private static boolean contains(int[] states, int state) {
		for (int s : states) {
			if (s == state) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void lastKnownLocationOfAnyProvider() {
		// With no provider holding a fix, the result is null.
		assertNull(LocationGetCurrent.getLocation(activity));
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(38.89);
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// A fix on the network provider alone is enough, so the lookup is not tied to one
		// provider.
		shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		assertEquals(38.89, LocationGetCurrent.getLocation(activity).getLatitude(), 1e-9);
	}

	@Test
	public void jsonUtilsFormatting() throws Exception {
		// Empty parts are skipped: three parts with an empty middle give the outer two joined by a
		// single newline.
		assertEquals("12 Main St\nx", JsonUtils.formateLocation("12 Main St", "", "x"));
		assertEquals("", JsonUtils.formateLocation(null, ""));
		// A null part is skipped like an empty one.
		assertEquals("Venue\nAlton, IL", JsonUtils.formateLocation("Venue", "", "Alton, IL", null));
		JSONObject data = new JSONObject("{\"a\":\"NULL\",\"b\":null,\"c\":\"x\"}");
		// The string NULL, a JSON null and a missing key all read as empty; any other value comes
		// back as it is.
		assertEquals("", JsonUtils.getString(data, "a"));
		assertEquals("", JsonUtils.getString(data, "b"));
		assertEquals("", JsonUtils.getString(data, "missing"));
		assertEquals("x", JsonUtils.getString(data, "c"));
		// Input that is not a number of seconds gives an empty string instead of an exception.
		assertEquals("", JsonUtils.formattedDate("soon", "later"));

		// Timestamps are Unix seconds, with 86400 to a day and 3600 to an hour; Date wants
		// milliseconds, hence the multiplication by 1000.
		long now = System.currentTimeMillis() / 1000;
		String later = Long.toString(now + 3 * 86400), end = Long.toString(now + 3 * 86400 + 3600);
		SimpleDateFormat day = new SimpleDateFormat("EEEE, MMM. dd, yyyy ");
		day.setTimeZone(TimeZone.getTimeZone("CST"));
		String ahead = JsonUtils.formattedEventDate(later, end);
		// An event that lies ahead starts with its own day in this pattern and ends with the zone
		// name CST.
		assertTrue(ahead, ahead.startsWith(day.format(new Date((now + 3 * 86400) * 1000))));
		assertTrue(ahead, ahead.endsWith("CST"));

		day.setTimeZone(TimeZone.getTimeZone("US/Central"));
		// The event started three days ago and is still running, so its text is expected to open
		// with today's date, then a space and a newline.
		String started = JsonUtils.formattedEventDate(Long.toString(now - 3 * 86400), end);
		assertTrue(started, started.startsWith(day.format(new Date()) + " \n"));
	}
}
