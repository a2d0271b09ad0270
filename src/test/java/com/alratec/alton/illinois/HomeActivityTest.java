/*
 * Checks that HomeActivity fills its phone, website, address and image from the server's home
 * data, that each of its six buttons starts TabsActivity with tabIndex equal to the button's place
 * in the list, and that the phone, website and two logo views start the matching intents. A second
 * test stops the server to check that the texts from the layout stay in place when no data
 * arrives.
 */
package com.alratec.alton.illinois;

import static com.alratec.alton.illinois.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends ServerTest {

	private static String text(HomeActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsHomeDataAndOpensEachTab() throws Exception {
		final HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// A hidden progress_phone marks that the home request has finished.
		waitFor(() -> a.findViewById(R.id.progress_phone).getVisibility() == View.GONE);
		assertEquals("(618) 465-6676", text(a, R.id.txt_phone));
		assertEquals("www.visitalton.example", text(a, R.id.txt_website_url));
		assertEquals("200 Piasa Street\nAlton, IL, 62002", text(a, R.id.txt_address));
		waitFor(() -> ((ImageView) a.findViewById(R.id.imageView1)).getDrawable() instanceof BitmapDrawable);

		// The order here is the tab order: the loop checks that the i-th button sends tabIndex i,
		// with -1 as the default when the extra is missing.
		int[] buttons = { R.id.btnAbout, R.id.btnEvents, R.id.btnHaunts, R.id.btnTours, R.id.btnConnect, R.id.btnGallery };
		for (int i = 0; i < buttons.length; i++) {
			a.findViewById(buttons[i]).performClick();
			// Each call pops one started intent, so every click is checked against its own intent.
			Intent next = shadowOf(a).getNextStartedActivity();
			assertEquals(TabsActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(i, next.getIntExtra("tabIndex", -1));
		}
		a.findViewById(R.id.txt_phone).performClick();
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call uses the displayed number as it is, behind tel:.
		assertEquals("tel:(618) 465-6676", call.getDataString());
		a.findViewById(R.id.txt_website_url).performClick();
		assertEquals("http://www.visitalton.example", shadowOf(a).getNextStartedActivity().getDataString());
		a.findViewById(R.id.illinoisLogo).performClick();
		assertEquals("http://enjoyillinois.com", shadowOf(a).getNextStartedActivity().getDataString());
		a.findViewById(R.id.greatRiver).performClick();
		assertEquals("http://greatriversbyway.com", shadowOf(a).getNextStartedActivity().getDataString());
	}

	@Test
	public void serverDownKeepsLayoutTexts() throws Exception {
		TestSupport.stopServer();
		try {
			final HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
			waitFor(() -> a.findViewById(R.id.progress_address).getVisibility() == View.GONE);
			assertEquals("Call us", text(a, R.id.txt_phone));
			assertEquals("Alton, Illinois", text(a, R.id.txt_address));
		} finally {
			TestSupport.startServer();
		}
	}
}
