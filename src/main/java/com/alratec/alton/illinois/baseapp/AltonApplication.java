/*
 * Sets up the shared Volley request queue when the app process starts, so the queue is ready
 * before any screen asks for it.
 */
package com.alratec.alton.illinois.baseapp;

import android.app.Application;

/**
 * Starts the shared Volley queue before any screen asks for it.
 */
public class AltonApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// This must run before any call to MyVolley.getRequestQueue or getImageLoader.
		MyVolley.init(this);
	}
}
