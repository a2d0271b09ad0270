/*
 * Shares one local StandInServer among all tests and supplies the waiting and tapping helpers that
 * the screen tests use. startServer starts the server and sets system properties that point the
 * app's base URL, the Facebook graph URL and twitter4j's endpoints at it. stopServer and serveData
 * restart it, reusing the saved port so those properties stay right. waitFor and settle drive
 * Robolectric's main looper while real threads deliver replies.
 */
package com.alratec.alton.illinois;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.nio.file.Files;
import java.time.Duration;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import server.StandInServer;

/**
 * Starts the stand-in server once and points the app's settings at it; waits for replies.
 */
public final class TestSupport {

	/**
	 * Null whenever no server runs; tests read the server's records through this field.
	 */
	public static StandInServer server;
	/**
	 * Zero before the first start; after that, the port read back from the base URL, so restarts
	 * pass the same number.
	 */
	private static int port;

	public static StandInServer startServer() throws Exception {
		return startServer(Paths.get("stubs/server/data"));
	}

	/** Starts the server on the given data folder, if none runs yet. */
	public static synchronized StandInServer startServer(Path data) throws Exception {
		if (server == null) {
			server = new StandInServer(data, port);
			server.start();
			// Takes the digits between the last colon and the closing slash, so a base ending in
			// :8123/ gives 8123.
			port = Integer.parseInt(server.base().replaceAll(".*:(\\d+)/$", "$1"));
			String base = server.base();
			System.setProperty("alton.base.url", base);
			System.setProperty("alton.facebook.graph.url", base + "graph/");
			// twitter4j reads its endpoints from system properties under these names.
			System.setProperty("twitter4j.restBaseURL", base + "twitter/1.1/");
			System.setProperty("twitter4j.oauth.requestTokenURL", base + "twitter/oauth/request_token");
			System.setProperty("twitter4j.oauth.authorizationURL", base + "twitter/oauth/authorize");
			System.setProperty("twitter4j.oauth.accessTokenURL", base + "twitter/oauth/access_token");
		}
		return server;
	}

	/** Stops the server; startServer brings it back on the same port. */
	public static synchronized void stopServer() {
		// A second call with no server running does nothing.
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	/** Restarts the server on a copy of the sample data with these files replaced. */
	public static synchronized void serveData(String... nameAndJson) throws Exception {
		Path data = Files.createTempDirectory("standin");
		// Only the sample's .json files are copied. Arguments come in name and JSON pairs, and
		// each name gets .json added, overwriting the copy.
		for (Path file : Files.newDirectoryStream(Paths.get("stubs/server/data"), "*.json")) {
			Files.copy(file, data.resolve(file.getFileName()));
		}
		for (int i = 0; i < nameAndJson.length; i += 2) {
			Files.write(data.resolve(nameAndJson[i] + ".json"), nameAndJson[i + 1].getBytes("UTF-8"));
		}
		// Restarted on the new folder; the ServerTest hook later restarts it on the sample folder.
		stopServer();
		startServer(data);
	}

	/**
	 * Runs the main looper, its clock keeping pace with real time, until the condition holds;
	 * fails after ten seconds.
	 */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Ten seconds of wall time, not looper time.
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			// Moves the looper clock on by 10 ms and runs the tasks due by then, so delayed posts
			// fire as time passes.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (condition.call()) {
				return;
			}
			// Checked after the condition, so a condition that holds at the deadline still passes;
			// fail throws, which ends the loop.
			if (System.currentTimeMillis() > deadline) {
				fail("timed out waiting");
			}
			// A real sleep, so network threads get time to reply.
			Thread.sleep(10);
		}
	}

	/** Runs the main looper for a while, so that delayed work on it is done. */
	public static void settle(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		// The condition becomes true only as wall time passes, so this runs the looper for about
		// millis.
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/**
	 * Swipes a details screen's image pager to its last page, as a finger would: the page is
	 * selected, then the scroll comes to rest. Prev is enabled there and Next is not.
	 */
	public static void swipe(View details, ViewPager.OnPageChangeListener screen, int last) {
		((ViewPager) details.findViewById(R.id.pagerView)).setCurrentItem(last);
		screen.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
		assertTrue(details.findViewById(R.id.arrowLeft).isEnabled());
		assertFalse(details.findViewById(R.id.arrowRight).isEnabled());
	}

	/** Taps a details map's only marker; its info window gives the marker's latitude. */
	public static void tapMarker(ViewGroup map, String latitude) {
		// The marker is the map's first child, and the info window it opens is taken as the map's
		// last child.
		map.getChildAt(0).performClick();
		View window = map.getChildAt(map.getChildCount() - 1);
		assertEquals(latitude, ((TextView) window.findViewById(R.id.tv_lat)).getText().toString());
	}

	private TestSupport() {
	}
}
