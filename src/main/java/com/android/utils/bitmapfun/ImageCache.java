/*
 * Keeps one in-memory bitmap cache per unique name in a static map. Every caller asking for the
 * same name shares that cache for the life of the process. The size in params counts only when the
 * name is first seen.
 */
package com.android.utils.bitmapfun;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;

import com.android.volleyexamples.toolbox.BitmapLruCache;

import java.util.HashMap;
import java.util.Map;

/**
 * Decoded bitmaps kept in memory, one cache per name, shared by every loader that asks for it.
 */
public class ImageCache {

	public static class ImageCacheParams {
		public final String uniqueName;
		/** Bytes of bitmaps kept in memory. */
		public int memCacheSize = 1024 * 1024 * 4;

		public ImageCacheParams(String uniqueName) {
			this.uniqueName = uniqueName;
		}
	}

	private static final Map<String, ImageCache> sCaches = new HashMap<String, ImageCache>();

	private final BitmapLruCache mMemoryCache;

	private ImageCache(ImageCacheParams params) {
		mMemoryCache = new BitmapLruCache(params.memCacheSize);
	}

	/**
	 * synchronized makes the lookup and the insert one step, so two threads asking for a new name
	 * get the same cache. The activity argument is not used.
	 */
	public static synchronized ImageCache findOrCreateCache(FragmentActivity activity, ImageCacheParams params) {
		ImageCache cache = sCaches.get(params.uniqueName);
		if (cache == null) {
			cache = new ImageCache(params);
			sCaches.put(params.uniqueName, cache);
		}
		return cache;
	}

	public Bitmap getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}

	public void addBitmapToCache(String key, Bitmap bitmap) {
		mMemoryCache.put(key, bitmap);
	}

	public void clearCaches() {
		mMemoryCache.evictAll();
	}
}
