/*
 * Tests TabsActivity, the tabbed shell, and the About and Connect screens shown in its tabs. open
 * builds the activity on a chosen tab; top finds the screen in that tab's child container, and
 * push adds one over it on the child back stack, as screen links do. Tests then tap the title
 * bar's buttons and read the results through Robolectric shadows, running the main looper while
 * server replies arrive.
 */
package com.alratec.alton.illinois;

import static com.alratec.alton.illinois.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alratec.alton.illinois.baseapp.MyVolley;
import com.alratec.alton.illinois.fragments.BaseFragment;
import com.alratec.alton.illinois.fragments.FragAboutAlton;
import com.alratec.alton.illinois.fragments.FragConnect;

import com.android.volley.toolbox.StringRequest;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TabsActivityTest extends ServerTest {

	/**
	 * The tabIndex extra picks the opening tab; the tests use 0 for About, 3 for Tours, 4 for
	 * Connect and 5 for Gallery.
	 */
	static TabsActivity open(int tab) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TabsActivity.class).putExtra("tabIndex", tab);
		return Robolectric.buildActivity(TabsActivity.class, intent).setup().get();
	}

	/** The screen on top of the open tab. */
	static Fragment top(TabsActivity a) {
		// Each tab is a fragment tagged with its tab tag, and the visible screen lives in that
		// fragment's child manager, so this is null until the tab's child transaction has run.
		Fragment tab = a.getSupportFragmentManager().findFragmentByTag(a.mTabHost.getCurrentTabTag());
		return tab.getChildFragmentManager().findFragmentById(R.id.child_container);
	}

	/** Pushes a screen over the open tab's, as the app's own links do. */
	static <T extends Fragment> T push(TabsActivity a, T screen) {
		BaseFragment tab = (BaseFragment) a.getSupportFragmentManager().findFragmentByTag(a.mTabHost.getCurrentTabTag());
		// addToBackStack lets the back button pop the screen; commit runs later, so callers wait
		// for top to change.
		tab.getChildFragmentManager().beginTransaction().replace(R.id.child_container, screen).addToBackStack(null).commit();
		return screen;
	}

	static String title(TabsActivity a) {
		return ((TextView) a.findViewById(R.id.txtTitle)).getText().toString();
	}

	@Test
	public void shellTogglesTabBarPopsScreensAndBroadcastsShare() throws Exception {
		final TabsActivity a = open(4);
		// Waits until the shell enables the tab bar checkbox before clicking it.
		waitFor(() -> a.mcheckBox.isEnabled());
		assertTrue(top(a) instanceof FragConnect);
		assertEquals("CONNECT", title(a));
		CheckBox box = a.mcheckBox;
		// The tab bar starts hidden, and each click on the checkbox flips it.
		assertEquals(View.GONE, a.mTabHost.getVisibility());
		box.performClick();
		assertEquals(View.VISIBLE, a.mTabHost.getVisibility());
		box.performClick();
		assertEquals(View.GONE, a.mTabHost.getVisibility());

		// A request of another screen, to a server that never answers, outlives the popped screen.
		ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		StringRequest other = new StringRequest("http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
				+ silent.getLocalPort() + "/", response -> { }, error -> { });
		// Tagged for a different screen, so popping the pushed screen must leave it running.
		MyVolley.getRequestQueue().add(other.setTag("another screen"));
		push(a, new FragAboutAlton());
		waitFor(() -> top(a) instanceof FragAboutAlton);
		a.findViewById(R.id.btnBack).performClick();
		waitFor(() -> top(a) instanceof FragConnect);
		assertFalse(other.isCanceled());
		// Cancelled and closed by hand, so nothing stays open after the test.
		other.cancel();
		silent.close();
		// Back with only the root screen left finishes the activity.
		assertFalse(a.isFinishing());
		a.findViewById(R.id.btnBack).performClick();
		assertTrue(a.isFinishing());

		// Shows the share button; its click sends a broadcast with SHARE_UPDATE_ACTION, read as
		// the first broadcast recorded.
		a.isShareVisible(true);
		assertEquals(View.VISIBLE, a.findViewById(R.id.btn_share1).getVisibility());
		a.findViewById(R.id.btn_share1).performClick();
		assertEquals(TabsActivity.SHARE_UPDATE_ACTION,
				shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
	}

	@Test
	public void homeFinishesUnlessAListenerTakesIt() {
		TabsActivity a = open(0);
		final boolean[] clicked = { false };
		// A listener set on home takes the click, so the activity stays; with the listener
		// cleared, home finishes the activity.
		a.setFrontClickCameraListener(v -> clicked[0] = true);
		a.findViewById(R.id.btnHome).performClick();
		assertTrue(clicked[0]);
		assertFalse(a.isFinishing());
		a.setFrontClickCameraListener(null);
		a.findViewById(R.id.btnHome).performClick();
		assertTrue(a.isFinishing());
	}

	private static String aboutHtml(TabsActivity a) {
		WebView web = (WebView) a.findViewById(R.id.webViewDesc);
		// Null until the web view has been given HTML through loadDataWithBaseURL.
		return shadowOf(web).getLastLoadDataWithBaseURL() == null ? null : shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void aboutShowsTheDescription() throws Exception {
		final TabsActivity a = open(0);
		waitFor(() -> aboutHtml(a) != null);
		assertTrue(aboutHtml(a).contains("haunted small towns"));
		assertEquals("ABOUT ALTON", title(a));
	}

	@Test
	public void aboutWithEmptyAnswerOrNoServerSaysNoDescription() throws Exception {
		// serveData restarts the server with aboutalton.json replaced by an empty list.
		TestSupport.serveData("aboutalton", "[]");
		final TabsActivity a = open(0);
		waitFor(() -> aboutHtml(a) != null);
		assertTrue(aboutHtml(a).contains("No description Available."));

		// A list whose entry has no description gives the same fallback.
		TestSupport.serveData("aboutalton", "[{\"title\": \"Alton\"}]");
		final TabsActivity c = open(0);
		waitFor(() -> aboutHtml(c) != null);
		assertTrue(aboutHtml(c).contains("No description Available."));

		// With no server the fallback HTML still shows, and the response message view shows the
		// no-connection string.
		TestSupport.stopServer();
		final TabsActivity b = open(0);
		waitFor(() -> aboutHtml(b) != null);
		assertTrue(aboutHtml(b).contains("No description Available."));
		assertEquals(View.VISIBLE, b.findViewById(R.id.layout_response_message).getVisibility());
		assertEquals(b.getString(R.string.no_internet_connection_please_try_after_some_time),
				((TextView) b.findViewById(R.id.response_message)).getText().toString());
	}

	@Test
	public void connectOpensTheLinks() throws Exception {
		final TabsActivity a = open(4);
		// The progress bar hides once the links have loaded.
		waitFor(() -> a.findViewById(R.id.progressbar).getVisibility() == View.GONE);
		int[] buttons = { R.id.btnFB, R.id.btnTwitter, R.id.btnInstagram, R.id.btnBlog };
		String[] links = { "http://www.facebook.example/VisitAlton", "http://twitter.example/VisitAlton",
				"http://instagram.example/visitalton", "http://blog.visitalton.example" };
		for (int i = 0; i < buttons.length; i++) {
			a.findViewById(buttons[i]).performClick();
			// Each tap starts an activity whose data is that link; getNextStartedActivity takes it
			// off the queue, so the next round reads the next one.
			assertEquals(links[i], shadowOf(a).getNextStartedActivity().getDataString());
		}
	}

	@Test
	public void connectWithoutLinksToasts() throws Exception {
		// Empty and null links, with no blog link in the entry at all.
		TestSupport.serveData("connect", "[{\"facebook_link\":\"\",\"twitter_link\":null}]");
		final TabsActivity a = open(4);
		waitFor(() -> a.findViewById(R.id.progressbar).getVisibility() == View.GONE);
		a.findViewById(R.id.btnFB).performClick();
		assertEquals("Link is not available.", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.btnBlog).performClick();
		// Null here means neither tap started an activity: the Facebook tap gave the toast
		// instead.
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}
}
