/*
 * Posts a bitmap and optional text fields as a multipart request to the ADD_PHOTO URL, off the UI
 * thread. The constructor turns the bundle's photo_description, gallery and haunt_ID values into
 * string parts. onPreExecute builds a client with 10-second timeouts. doInBackground writes the
 * bitmap to a file, assembles the parts, sends them and logs the reply. The callback given to
 * setCallback runs in onPostExecute, so it must be set before startExecutin is called.
 */
package com.android.custom.imagezoom;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.alratec.alton.illinois.utils.BaseURL;
import com.alratec.alton.illinois.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Takes no input, publishes integer percentages and yields no result.
 */
public class HttpImageUpload extends AsyncTask<Void, Integer, Void> {

	private Context context;
	private ProgressDialog pd;
	private HttpClient client;
	private Bitmap imgPath;
	private File mFile;
	FragmentManager fragmentManager;

	private ContentBody desc;
	private ContentBody mNullDesc;
	private ContentBody gallery;
	private ContentBody haunt_id;

	/**
	 * Byte length of the whole multipart body, stored just before the request is sent so the
	 * progress listener can turn bytes written into a percentage.
	 */
	private long totalSize;

	/**
	 * Called whether or not the upload worked, because doInBackground catches its errors and only
	 * logs the status code.
	 */
	onParsedCompleted mCompleted;
	private static final String url = BaseURL.ADD_PHOTO;

	public interface onParsedCompleted {
		void onTaskComplete();
	}

	public void setCallback(onParsedCompleted mClik) {
		this.mCompleted = mClik;
	}

	/**
	 * Each bundle key is optional. A missing key, or a failed string conversion, leaves its part
	 * null, and doInBackground then leaves that part out.
	 */
	public HttpImageUpload(Context context, Bitmap file, File mFile,
			Bundle mBundle, FragmentManager fragmentManager) {
		this.context = context;
		this.imgPath = file;
		this.mFile = mFile;
		this.fragmentManager = fragmentManager;

		if (mBundle.containsKey("photo_description")) {
			try {
				desc = new StringBody(mBundle.getString("photo_description")
						.toString());

				mNullDesc = new StringBody(mBundle.getString(
						"photo_description").toString());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		if (mBundle.containsKey("gallery")) {
			try {
				gallery = new StringBody(mBundle.getString("gallery")
						.toString());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		if (mBundle.containsKey("haunt_ID")) {
			try {
				haunt_id = new StringBody(mBundle.getString("haunt_ID")
						.toString());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	@SuppressLint("InlinedApi")
	public void startExecutin() {
		// From API 11 a plain execute runs tasks one at a time, so the thread pool is named to let
		// the upload run beside other tasks.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			execute();
		}
	}

	@Override
	protected void onPreExecute() {

		// The client is built here, on the UI thread, so doInBackground finds it ready; both
		// limits are 10000 ms, or 10 seconds.
		int timeoutConnection = 10000;
		HttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeoutConnection);
		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		int timeoutSocket = 10000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		client = new DefaultHttpClient(httpParameters);
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			File f = Utils.bitmapToFile(imgPath);
			HttpPost post = new HttpPost(url);
			MultipartEntity entity  = new MyMultipartEntity(new MyMultipartEntity.ProgressListener() {
				@Override
				public  void transferred(long num) {
					 // Float division keeps fractions: 50000 of 200000 bytes gives 0.25, then 25,
					 // where long division would stay 0 until the end.
					 publishProgress((int) ((num / (float) totalSize) * 100));
					 Log.d("DEBUG", num+" - "+totalSize);
				}
			});
			ContentBody cbFile = new FileBody(f, "image/jpg");

			// A part whose key was not in the bundle is left out.
			if (haunt_id != null)
				entity.addPart("haunt_ID", haunt_id);

			// At most one photo_description part is added.
			if (desc != null) {
				entity.addPart("photo_description", desc);

			} else if (mNullDesc != null) {
				entity.addPart("photo_description", mNullDesc);
			}
			if (gallery != null)
				entity.addPart("gallery", gallery);
			// The photo part is added on every run, after the text parts.
			entity.addPart("photo", cbFile);
			// Read after every part is added, so the length covers the whole body the percentages
			// are based on.
			totalSize = entity.getContentLength();
			post.setEntity(entity);

			// Making server call
			HttpResponse response = client.execute(post);
			int statusCode = response.getStatusLine().getStatusCode();
			// The body is read for both outcomes and only logged; the caller learns nothing of the
			// status.
			final String fullRes = EntityUtils.toString(response.getEntity());
			if (statusCode == 200) {
				Log.d("DEBUG", fullRes);
			} else {
				Log.d("DEBUG", "HTTP Fail, Response Code: " + statusCode + "  >>  "+ fullRes);
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on success and failure alike and leaves this client unusable; a task instance
			// executes only once, and a new one builds its own client in onPreExecute.
			client.getConnectionManager().shutdown();
		}
		return null;
	}

	/**
	 * Percentages published by the listener arrive here on the UI thread and are not shown.
	 */
	@Override
	protected void onProgressUpdate(Integer... progress) {
	}

	@Override
	protected void onPostExecute(Void result) {
		if (mCompleted != null)
			mCompleted.onTaskComplete();
	}
}
