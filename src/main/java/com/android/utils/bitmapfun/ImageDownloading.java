package com.android.utils.bitmapfun;

import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class ImageDownloading {
	private static final String IMAGE_CACHE_DIR = "images";
	private int mImageThumbSize = 480;
	private FragmentActivity mActivity;
	private ImageWorker mDelegateImageFetcher;

	/**
	 * Creates the image fetcher for the given activity and attaches an image cache
	 * whose memory part uses a third of the app's memory class.
	 */
	public ImageDownloading(final FragmentActivity activity) {
		mActivity = activity;

		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				IMAGE_CACHE_DIR);

		// Integer math on the memory class: a value of 48 gives 1024 * 1024 * 48 / 3 = 16,777,216
		// bytes.
		cacheParams.memCacheSize = 1024 * 1024 * Utils.getMemoryClass(activity)/3; 

		// The ImageFetcher takes care of loading images into our ImageView
		// children asynchronously

		mDelegateImageFetcher = new ImageFetcher(activity, mImageThumbSize);

		ImageCache mImageCache = ImageCache.findOrCreateCache(
				activity, cacheParams);

		// This must follow the fetcher's creation, because it forwards to whichever fetcher
		// mDelegateImageFetcher holds at the time.
		setImageCache(mImageCache);
	}



	/**
	 * Sets the size for thumbnail images.
	 * 
	 */
	public void setImageThumbSize(int size) {
		mImageThumbSize = size;
		// This replaces the whole fetcher, so the loading image, cache, adapter and fallback set
		// on the old one stay with the old one. Call it before those setters.
		setImageFetcher(new ImageFetcher(mActivity, mImageThumbSize));
	}

	/**
	 * Sets the width and height for thumbnail images.
	 * 
	 */
	public void setImageThumbSize(int imageWidth, int imageHeight) {
		setImageFetcher(new ImageFetcher(mActivity, imageWidth,
				imageHeight));
	}

	/**
	 * Sets the ImageFetcher.
	 * 
	 */
	public void setImageFetcher(ImageFetcher fetcher) {
		mDelegateImageFetcher = fetcher;
	}

	/**
	 * Sets the default image which has to be shown before loading the original one
	 * 
	 */
	public void setLoadingImage(int res) {
		mDelegateImageFetcher.setLoadingImage(res);
	}

	/**
	 * Sets the image cache
	 * 
	 */
	public void setImageCache(ImageCache cache) {
		mDelegateImageFetcher.setImageCache(cache);
	}

	/**
	 * Clears the image cache, ignoring any failure.
	 * 
	 */
	public void clearCaches() {
		// The cache or its owner may be absent. Any exception is swallowed, so a failed clear is
		// silent.
		if (mDelegateImageFetcher != null) {
			try {
				mDelegateImageFetcher.getImageCache().clearCaches();
			} catch (Exception e) {

			}
		}
	}

	public final ImageWorker.ImageWorkerAdapter getAdapter() {
		return mDelegateImageFetcher.getAdapter();
	}

	
	/**
	 * Wraps the URL in a one-item adapter, so position 0 is that URL. This replaces any adapter
	 * set earlier. The target view is never attached to a layout.
	 */
	public final void loadImage(final String imageUrl) {
		mDelegateImageFetcher
				.setAdapter(new ImageUrlAdapter<String>(new ArrayList<String>() {
					private static final long serialVersionUID = -3787656886510130405L;
					{
						add(imageUrl);
					}
				}));
		ImageView image = new ImageView(mActivity);

		mDelegateImageFetcher.loadImage(0, image);
	}
	
	public final void loadImage(final String imageUrl, ImageView image) {
		mDelegateImageFetcher
				.setAdapter(new ImageUrlAdapter<String>(new ArrayList<String>() {
					private static final long serialVersionUID = -3787656886510130405L;
					{
						add(imageUrl);
					}
				}));

		mDelegateImageFetcher.loadImage(0, image);
	}

	public void setFallBackImage(ImageWorker.ImageFallBack imageFallBack) {
		mDelegateImageFetcher.setFallBackImage(imageFallBack);

	}
	public <T>void setAdapter(List<T> list){
		mDelegateImageFetcher.setAdapter(new ImageUrlAdapter<T>(list));
	}
	public <T>void setImageUrlAdapter(ImageWorker.ImageWorkerAdapter adapter){
		mDelegateImageFetcher.setAdapter(adapter);
	}


	public ImageFetcher getImageFetcher(){
		// Returns null when the delegate is some other ImageWorker.
		return mDelegateImageFetcher instanceof ImageFetcher ?(ImageFetcher) mDelegateImageFetcher:null;
	}

	/**
	 * The position indexes whatever adapter is current.
	 */
	public void loadImage(int position, ImageView imageView) {
		mDelegateImageFetcher.loadImage(position, imageView);
		
	}
	
	public static void networkConnectionLost(Handler reciever) {
	ImageFetcher.networkConnectionLost(reciever);
	}

}
