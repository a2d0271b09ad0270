/*
 * Passes each call straight on to MyVolleyImage, which holds the one request queue and image
 * loader. MyVolleyImage must be set up once with init before either getter is used.
 */
package com.alratec.alton.illinois.baseapp;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volleyexamples.toolbox.MyVolleyImage;

/**
 * The app's Volley request queue and image loader, kept by MyVolleyImage.
 */
public class MyVolley {

	/**
	 * The private constructor means MyVolley is used only through its static methods.
	 */
	private MyVolley() {
	}

	public static void init(Context context) {
		MyVolleyImage.init(context);
	}

	public static RequestQueue getRequestQueue() {
		return MyVolleyImage.getRequestQueue();
	}

	public static ImageLoader getImageLoader() {
		return MyVolleyImage.getImageLoader();
	}
}
