/*
 * Sign-in runs in three steps chained through callbacks. A background task fetches a request
 * token. A dialog with a WebView shows its authorization page. When the page redirects to
 * CALLBACK_URL, a second task trades the verifier for an access token. The token, secret and
 * screen name are then saved to private preferences, which autheticateData reads back. Every path
 * ends with status, then response, on the main thread.
 */
package com.newsstand.twitter;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Signs in to Twitter with OAuth: a request token, the user's approval in a web page, and the
 * access token, which is kept. Twitter's addresses come from twitter4j's system properties.
 */
public class TwitterCallbackUtility {

	/**
	 * Sent as the redirect for the request token and matched by prefix in approve, so one value
	 * serves both sides.
	 */
	public static final String CALLBACK_URL = "altonillinois://twitter-callback";
	private static final String PREFS = "twitter";

	/** The kept sign-in. */
	public static class TwitterSession {
		private final SharedPreferences mPrefs;

		TwitterSession(SharedPreferences prefs) {
			mPrefs = prefs;
		}

		public AccessToken getAccessToken() {
			String token = mPrefs.getString("token", null);
			// Only the token key decides whether a saved session exists. The secret is read
			// alongside it.
			return token == null ? null : new AccessToken(token, mPrefs.getString("secret", null));
		}

		void save(AccessToken token) {
			// commit writes before returning, so the session is saved before the listener is told.
			mPrefs.edit().putString("token", token.getToken()).putString("secret", token.getTokenSecret())
					.putString("user", token.getScreenName()).commit();
		}
	}

	public static class TwitterApp {
		public final TwitterSession mSession;

		TwitterApp(TwitterSession session) {
			mSession = session;
		}
	}

	public final TwitterApp mTwitter;
	private final FragmentActivity mActivity;
	private final Twitter mClient;

	public TwitterCallbackUtility(FragmentActivity activity, String consumerKey, String consumerSecret) {
		mActivity = activity;
		mTwitter = new TwitterApp(new TwitterSession(activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE)));
		// The client gets only the consumer key and secret. A saved access token is not loaded
		// into it here.
		mClient = new TwitterFactory(new ConfigurationBuilder().setOAuthConsumerKey(consumerKey)
				.setOAuthConsumerSecret(consumerSecret).build()).getInstance();
	}

	/** True when an access token from an earlier sign-in is kept. */
	public boolean autheticateData() {
		return mTwitter.mSession.getAccessToken() != null;
	}

	public void twitterLogin(final TwitterCallbackListner listener) {
		new AsyncTask<Void, Void, Object>() {
			@Override
			protected Object doInBackground(Void... params) {
				try {
					// The exception is returned, not thrown, so onPostExecute on the main thread
					// can tell success from failure by the result's type.
					return mClient.getOAuthRequestToken(CALLBACK_URL);
				} catch (Exception e) {
					return e;
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				if (result instanceof RequestToken) {
					approve((RequestToken) result, listener);
				} else {
					failed(listener, (Exception) result);
				}
			}
		}.execute();
	}

	/** Shows Twitter's approval page; its redirect to CALLBACK_URL carries the verifier. */
	private void approve(final RequestToken requestToken, final TwitterCallbackListner listener) {
		final Dialog dialog = new Dialog(mActivity);
		WebView webView = new WebView(mActivity);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Other pages load normally in the WebView. The callback URL is intercepted and
				// never loaded.
				if (!url.startsWith(CALLBACK_URL)) {
					return false;
				}
				dialog.dismiss();
				String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
				// A redirect without oauth_verifier means the user did not approve.
				if (verifier == null) {
					listener.status(false, mClient, null);
					listener.response("Twitter sign-in was denied.");
				} else {
					accessToken(requestToken, verifier, listener);
				}
				return true;
			}
		});
		dialog.setContentView(webView);
		dialog.show();
		webView.loadUrl(requestToken.getAuthorizationURL());
	}

	private void accessToken(final RequestToken requestToken, final String verifier,
			final TwitterCallbackListner listener) {
		new AsyncTask<Void, Void, Object>() {
			@Override
			protected Object doInBackground(Void... params) {
				try {
					return mClient.getOAuthAccessToken(requestToken, verifier);
				} catch (Exception e) {
					return e;
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				if (result instanceof AccessToken) {
					AccessToken token = (AccessToken) result;
					// Saved before the listener is told, so autheticateData is already true inside
					// status.
					mTwitter.mSession.save(token);
					listener.status(true, mClient, token.getScreenName());
					listener.response("Signed in as " + token.getScreenName());
				} else {
					failed(listener, (Exception) result);
				}
			}
		}.execute();
	}

	/**
	 * Used by both network steps. getMessage may return null, and that null is passed on as the
	 * response.
	 */
	private void failed(TwitterCallbackListner listener, Exception e) {
		listener.status(false, mClient, null);
		listener.response(e.getMessage());
	}
}
