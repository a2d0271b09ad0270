/*
 * A cache hit is set on the view at once and reported to the fallback on the calling thread. On a
 * miss, the view is tagged with the data's string key and shows the loading bitmap, and
 * processBitmap runs on a shared pool. The result is cached, then posted to the main thread. There
 * it is applied only while the view's tag still matches the key, and null counts as a failed load.
 */
package com.android.utils.bitmapfun;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images into ImageViews off the main thread. The data to load is looked up by position in
 * the adapter; subclasses turn it into a bitmap in processBitmap.
 */
public abstract class ImageWorker {

	/** The items that positions given to loadImage refer to. */
	public static abstract class ImageWorkerAdapter {
		public abstract Object getItem(int num);

		public abstract int getSize();
	}

	/** Told of every finished load: the bitmap, or null when it could not be loaded. */
	public interface ImageFallBack {
		void imageCallback(Bitmap bmp, ImageView imageView);
	}

	/**
	 * Static, so all workers share these three threads and queue behind each other.
	 */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

	protected final Context mContext;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private Bitmap mLoadingBitmap;
	private ImageCache mImageCache;
	private ImageWorkerAdapter mAdapter;
	private ImageFallBack mFallBack;

	protected ImageWorker(Context context) {
		mContext = context;
	}

	public void loadImage(int position, ImageView imageView) {
		// Needs setAdapter first. The item found is then loaded like any other data.
		loadImage(mAdapter.getItem(position), imageView);
	}

	public void loadImage(final Object data, final ImageView imageView) {
		// The key is the data's string form, so two objects with equal toString share a cache
		// entry.
		final String key = String.valueOf(data);
		Bitmap cached = mImageCache == null ? null : mImageCache.getBitmapFromMemCache(key);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			finished(cached, imageView);
			return;
		}
		// The tag is set before the work is queued. A later call for another key on the same view
		// therefore causes this result to be dropped.
		imageView.setTag(key);
		if (mLoadingBitmap != null) {
			imageView.setImageBitmap(mLoadingBitmap);
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				// Null data is not processed and ends as a failed load.
				final Bitmap bitmap = data == null ? null : processBitmap(data);
				// The bitmap is cached even if the view has moved on, so the work is not wasted.
				if (bitmap != null && mImageCache != null) {
					mImageCache.addBitmapToCache(key, bitmap);
				}
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						// A recycled row may show another image by now.
						if (!key.equals(imageView.getTag())) {
							return;
						}
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
						}
						finished(bitmap, imageView);
					}
				});
			}
		});
	}

	private void finished(Bitmap bitmap, ImageView imageView) {
		if (mFallBack != null) {
			mFallBack.imageCallback(bitmap, imageView);
		}
	}

	/** Makes the bitmap for one item; null when it cannot. Runs off the main thread. */
	protected abstract Bitmap processBitmap(Object data);

	public void setLoadingImage(int resId) {
		mLoadingBitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);
	}

	public void setImageCache(ImageCache cache) {
		mImageCache = cache;
	}

	public ImageCache getImageCache() {
		return mImageCache;
	}

	public void setAdapter(ImageWorkerAdapter adapter) {
		mAdapter = adapter;
	}

	public ImageWorkerAdapter getAdapter() {
		return mAdapter;
	}

	public void setFallBackImage(ImageFallBack fallBack) {
		mFallBack = fallBack;
	}
}
