package com.alratec.alton.illinois.baseapp;

import android.content.Context;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.android.volleyexamples.toolbox.BitmapLruCache;

/**
 * The app's one Volley request queue and image loader, made by init from the Application.
 */
public class MyVolley {

	private static RequestQueue mRequestQueue;
	private static ImageLoader mImageLoader;

	private MyVolley() {
	}

	public static void init(Context context) {
		mRequestQueue = Volley.newRequestQueue(context);
		// An eighth of the heap, in kilobytes, for decoded bitmaps.
		final int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		mImageLoader = new ImageLoader(mRequestQueue, new BitmapLruCache(cacheSize));
	}

	public static RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			throw new IllegalStateException("RequestQueue not initialized");
		}
		return mRequestQueue;
	}

	public static ImageLoader getImageLoader() {
		if (mImageLoader == null) {
			throw new IllegalStateException("ImageLoader not initialized");
		}
		return mImageLoader;
	}
}
