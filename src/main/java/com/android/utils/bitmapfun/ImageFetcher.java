/*
 * Treats the data given to ImageWorker as a URL and downloads the whole response body into memory.
 * It decodes the bytes twice: once for their bounds, then at a sample size chosen for the
 * requested width and height. Failures are logged and return null, which ImageWorker passes on as
 * a failed load. A refused connection also notifies the static handler.
 */
package com.android.utils.bitmapfun;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an image URL and decodes it sampled down to about the requested size.
 */
public class ImageFetcher extends ImageWorker {

	/** Told (message 0) when a download fails for want of a connection. */
	private static Handler sNetworkLostHandler;

	private final int mImageWidth;
	private final int mImageHeight;

	public ImageFetcher(Context context, int imageSize) {
		this(context, imageSize, imageSize);
	}

	public ImageFetcher(Context context, int imageWidth, int imageHeight) {
		super(context);
		mImageWidth = imageWidth;
		mImageHeight = imageHeight;
	}

	/**
	 * The handler is static, so it is shared by every fetcher and the last one set wins.
	 */
	public static void networkConnectionLost(Handler receiver) {
		sNetworkLostHandler = receiver;
	}

	@Override
	protected Bitmap processBitmap(Object data) {
		byte[] bytes;
		try {
			bytes = download(String.valueOf(data));
		} catch (IOException e) {
			Logger.w("ImageFetcher", "download failed: " + data + " " + e);
			// Only a ConnectException counts as a lost connection. Other errors, such as a bad
			// status, are only logged.
			if (sNetworkLostHandler != null && e instanceof java.net.ConnectException) {
				sNetworkLostHandler.sendEmptyMessage(0);
			}
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode reads only the dimensions into options, with no pixels, so the sample
		// size can be chosen before the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		options.inSampleSize = com.alratec.alton.illinois.utils.Utils.calculateInSampleSize(options,
				mImageWidth, mImageHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
	}

	private static byte[] download(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Any final status other than 200 is thrown as an IOException carrying the code.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			connection.disconnect();
		}
	}
}
