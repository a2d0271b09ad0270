/*
 * Gathers static helpers that share no state. It strips underlines from link spans, can linkify
 * text first, wraps HTML for a WebView, shows an OK alert, reads the screen size in pixels, and
 * appends a Bundle to a URL as a query. Two bitmap paths round it out: writing a bitmap to a temp
 * JPEG, and decoding a file at reduced size with decodeSampledBitmapFromPath working out its
 * sample size through calculateInSampleSize.
 */
package com.alratec.alton.illinois.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Helpers shared by the screens: links, HTML text, alerts, screen size, URLs and bitmaps.
 */
public class Utils {

	/**
	 * Keeps the links of the views clickable but draws them without an underline.
	 */
	public static void removeUndeline(TextView... views) {
		for (TextView view : views) {
			CharSequence text = view.getText();
			// Text that is not Spannable has no link spans to change, so the view is skipped.
			if (!(text instanceof Spannable)) {
				continue;
			}
			Spannable s = (Spannable) text;
			for (URLSpan span : s.getSpans(0, s.length(), URLSpan.class)) {
				int start = s.getSpanStart(span);
				int end = s.getSpanEnd(span);
				// Each span is swapped for a subclass over the same range that keeps its URL and
				// click behaviour. Only updateDrawState changes, turning the underline off after
				// the parent sets it.
				s.removeSpan(span);
				s.setSpan(new URLSpan(span.getURL()) {
					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						ds.setUnderlineText(false);
					}
				}, start, end, 0);
			}
			// Setting the text again makes the view redraw with the new spans.
			view.setText(s);
		}
	}

	/**
	 * With linkify, phone numbers, mail and web addresses in the views first become links.
	 */
	public static void removeUndeline(boolean linkify, TextView... views) {
		if (linkify) {
			for (TextView view : views) {
				// Linkify makes the text Spannable, so the call below then finds the new links and
				// removes their underlines.
				Linkify.addLinks(view, Linkify.ALL);
			}
		}
		removeUndeline(views);
	}

	public static void loadHtmlContent(WebView webView, String html) {
		webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
	}

	public static void loadHtmlContent(WebView webView, String html, float textSize) {
		// For example, a size of 14 gives a body style of "font-size:14.0px", because a float is
		// concatenated.
		loadHtmlContent(webView, "<html><body style=\"font-size:" + textSize + "px\">" + html
				+ "</body></html>");
	}

	public static void showAlertMessage(Context context, String message) {
		new AlertDialog.Builder(context).setMessage(message).setPositiveButton("OK", null).show();
	}

	public static Point getDeviceDimensions(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new Point(metrics.widthPixels, metrics.heightPixels);
	}

	/**
	 * Appends the bundle's entries to the URL as an encoded query string.
	 */
	public static String encodeUrl(String url, Bundle params) {
		Uri.Builder builder = Uri.parse(url).buildUpon();
		// Every value goes through String.valueOf, so a number 2 becomes "2" and a null value
		// becomes "null". For example, "events" with page=2 gives "events?page=2".
		for (String key : params.keySet()) {
			builder.appendQueryParameter(key, String.valueOf(params.get(key)));
		}
		return builder.build().toString();
	}

	/**
	 * Writes the bitmap as a JPEG into a new temporary file; null when it cannot be written.
	 */
	public static File bitmapToFile(Bitmap bitmap) {
		try {
			// The file is made in the default temp folder under a generated name. The caller must
			// delete it.
			File file = File.createTempFile("photo", ".jpg");
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				// The stream is closed even if compressing fails, and an IOException from any step
				// returns null.
				out.close();
			}
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Decodes the file sampled down by powers of two while it stays at least the given size.
	 */
	public static Bitmap decodeSampledBitmapFromPath(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode reads only the width and height into options and allocates no pixels.
		// The second decode uses the chosen sample size.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		// The size doubles only while both sides, divided by the next size, stay at or above the
		// request. For example, 2000x1500 asked at 200x200 gives 2, then 4, and stops at 8 because
		// 1500/8 = 187 < 200.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth
				&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}
}
