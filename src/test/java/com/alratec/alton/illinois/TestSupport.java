package com.alratec.alton.illinois;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.file.Paths;
import java.util.concurrent.Callable;

import server.StandInServer;

/**
 * Starts the stand-in server once and points the app's settings at it; waits for replies.
 */
public final class TestSupport {

	public static StandInServer server;
	private static int port;

	public static synchronized StandInServer startServer() throws Exception {
		if (server == null) {
			server = new StandInServer(Paths.get("stubs/server/data"), port);
			server.start();
			port = Integer.parseInt(server.base().replaceAll(".*:(\\d+)/$", "$1"));
			String base = server.base();
			System.setProperty("alton.base.url", base);
			System.setProperty("alton.facebook.graph.url", base + "graph/");
			System.setProperty("twitter4j.restBaseURL", base + "twitter/1.1/");
			System.setProperty("twitter4j.oauth.requestTokenURL", base + "twitter/oauth/request_token");
			System.setProperty("twitter4j.oauth.authorizationURL", base + "twitter/oauth/authorize");
			System.setProperty("twitter4j.oauth.accessTokenURL", base + "twitter/oauth/access_token");
		}
		return server;
	}

	/** Stops the server; startServer brings it back on the same port. */
	public static synchronized void stopServer() {
		server.stop();
		server = null;
	}

	/** Runs the main looper until the condition holds, failing after ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				fail("timed out waiting");
			}
			Thread.sleep(10);
		}
	}

	private TestSupport() {
	}
}
