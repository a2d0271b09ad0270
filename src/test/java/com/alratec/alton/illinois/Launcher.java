/*
 * Starts the server, runs LaunchHome through JUnitCore, prints every failure's trace, stops the
 * server and exits with 0 on success or 1 on failure so a calling script can read the outcome.
 */
package com.alratec.alton.illinois;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The README's start command: the stand-in server on the sample data, then the launcher activity
 * under Robolectric (LaunchHome).
 */
public class Launcher {

	public static void main(String[] args) throws Exception {
		TestSupport.startServer();
		System.out.println("Stand-in server at " + TestSupport.server.base());
		Result result = JUnitCore.runClasses(LaunchHome.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		TestSupport.stopServer();
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
