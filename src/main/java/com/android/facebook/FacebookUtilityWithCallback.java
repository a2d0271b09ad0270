/*
 * Keeps one Facebook client whose access token is restored from private preferences when the
 * object is built and saved again after each sign-in. Sign-in shows a dialog. Its login button
 * posts the typed credentials to the token endpoint on a background GraphTask. Sharing reads the
 * whole image file into memory and posts it the same way. Every GraphTask reports to its listener
 * on the main thread, success first and then response. shareLocalImage relies on that order to
 * chain a sign-in before the upload.
 */
package com.android.facebook;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.alratec.alton.illinois.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs in to Facebook with a user name and password, keeps the token, and shares photos.
 */
public class FacebookUtilityWithCallback {

	/**
	 * The preference file and key that hold the token. The constructor reads this same key, so a
	 * token saved by facebooklogin is restored the next time the object is built.
	 */
	private static final String PREFS = "facebook";
	private static final String TOKEN = "access_token";

	public Facebook mFacebook;
	private final FragmentActivity mActivity;

	public FacebookUtilityWithCallback(FragmentActivity activity, String appId) {
		mActivity = activity;
		mFacebook = new Facebook(appId);
		// A null stored value leaves the client with no token, and that is what autheticateData
		// tests.
		mFacebook.setAccessToken(prefs().getString(TOKEN, null));
	}

	private SharedPreferences prefs() {
		return mActivity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** True when a token from an earlier sign-in is kept. */
	public boolean autheticateData() {
		return mFacebook.getAccessToken() != null;
	}

	/**
	 * Shows the sign-in dialog; the user name and password are traded for a token, which is kept.
	 * The listener gets success(true or false), then the reply text.
	 */
	public void facebooklogin(final FacebookCallbackListner listener) {
		final Dialog dialog = new Dialog(mActivity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.facebook_login_screen);
		final EditText userName = (EditText) dialog.findViewById(R.id.fb_userName);
		final EditText password = (EditText) dialog.findViewById(R.id.fb_password);
		// Only closes the dialog. The listener is not called on this path.
		dialog.findViewById(R.id.fb_done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.fb_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Bundle params = new Bundle();
				params.putString("client_id", mFacebook.getAppId());
				params.putString("username", userName.getText().toString());
				params.putString("password", password.getText().toString());
				// done stores the token only when the reply has one. Returning false lets
				// onPostExecute use the reply's error message as the response text.
				new GraphTask(listener) {
					@Override
					protected boolean done(JSONObject reply) throws JSONException {
						String token = reply.optString(TOKEN, null);
						if (token != null) {
							mFacebook.setAccessToken(token);
							// commit writes before returning, so the token is saved before the
							// listener hears of success.
							prefs().edit().putString(TOKEN, token).commit();
						}
						return token != null;
					}
				}.execute("oauth/access_token", params);
			}
		});
		dialog.show();
	}

	/**
	 * Posts the image file with the message as a photo, signing in first when needed.
	 */
	public void shareLocalImage(final String filePath, final String message, final String caption,
			final FacebookCallbackListner listener) {
		// Without a token the share waits for sign-in. The wrapper records the result in success
		// and acts in response, which GraphTask always calls second. On success it calls
		// shareLocalImage again, and the check now passes. On failure the caller gets the sign-in
		// failure and its text.
		if (!autheticateData()) {
			facebooklogin(new FacebookCallbackListner() {
				private boolean mLoggedIn;

				@Override
				public void success(boolean loggedIn, Facebook facebook) {
					mLoggedIn = loggedIn;
				}

				@Override
				public void response(String response) {
					if (mLoggedIn) {
						shareLocalImage(filePath, message, caption, listener);
					} else {
						listener.success(false, mFacebook);
						listener.response(response);
					}
				}
			});
			return;
		}
		Bundle params = new Bundle();
		params.putString("message", message);
		params.putString("caption", caption);
		try {
			File file = new File(filePath);
			// The file length sets the array size, so the whole file is held in memory before the
			// request is built.
			byte[] data = new byte[(int) file.length()];
			FileInputStream in = new FileInputStream(file);
			try {
				int read = 0;
				// A single read may return fewer bytes than asked for, so the offset moves forward
				// until the array is full.
				while (read < data.length) {
					read += in.read(data, read, data.length - read);
				}
			} finally {
				in.close();
			}
			params.putByteArray("source", data);
		} catch (IOException e) {
			// Read errors reach the listener in the same success-then-response order as a Graph
			// reply, and no request is sent.
			listener.success(false, mFacebook);
			listener.response(e.toString());
			return;
		}
		new GraphTask(listener) {
			@Override
			protected boolean done(JSONObject reply) {
				// A photo upload counts as done when the reply carries an id.
				return reply.has("id");
			}
		}.execute("me/photos", params);
	}

	/** One Graph POST; done tells from the JSON reply whether it worked. */
	private abstract class GraphTask extends AsyncTask<Object, Void, String> {
		private final FacebookCallbackListner mListener;

		GraphTask(FacebookCallbackListner listener) {
			mListener = listener;
		}

		@Override
		protected String doInBackground(Object... args) {
			try {
				// args are the Graph path and the parameter Bundle, in the order given to execute.
				// An IOException is returned as its text. The JSON parse in onPostExecute rejects
				// that text, so it reaches the listener as a failure carrying it.
				return mFacebook.request((String) args[0], (Bundle) args[1], "POST");
			} catch (IOException e) {
				return e.toString();
			}
		}

		@Override
		protected void onPostExecute(String reply) {
			// text starts as the raw reply. If the reply is not JSON, or done throws, ok stays
			// false and the raw reply is sent unchanged.
			boolean ok = false;
			String text = reply;
			try {
				JSONObject json = new JSONObject(reply);
				ok = done(json);
				// The error message replaces the raw text only on failure. For example, a reply
				// whose error object has message M gives success(false), then response(M).
				if (!ok && json.has("error")) {
					text = json.getJSONObject("error").optString("message", reply);
				}
			} catch (JSONException e) {
				ok = false;
			}
			mListener.success(ok, mFacebook);
			mListener.response(text);
		}

		protected abstract boolean done(JSONObject reply) throws JSONException;
	}
}
