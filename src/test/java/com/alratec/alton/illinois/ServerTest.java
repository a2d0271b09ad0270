/*
 * JUnit base class that gives every subclass test a running server and restarts it after each
 * test.
 */
package com.alratec.alton.illinois;

import org.junit.After;
import org.junit.Before;

/**
 * Starts the stand-in server before each test and brings back its sample data after it.
 */
public abstract class ServerTest {

	@Before
	public void startServer() throws Exception {
		TestSupport.startServer();
	}

	@After
	public void sampleData() throws Exception {
		// startServer does nothing while a server runs, so stopping first is what drops a folder
		// set by serveData.
		TestSupport.stopServer();
		TestSupport.startServer();
	}
}
