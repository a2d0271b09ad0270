/*
 * Shows a text description fetched from a web service in a WebView. onCreateView inflates the
 * layout, finds the WebView and sends a JSON array request tagged with the fragment. The success
 * listener takes the first element's description and the error listener reports the failure. Every
 * outcome ends in loadTheWebView, with a placeholder sentence when no text is available, and
 * onDestroy cancels the tagged request.
 */
package com.alratec.alton.illinois.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonArrayRequest;
import com.alratec.alton.illinois.R;
import com.alratec.alton.illinois.baseapp.MyVolley;
import com.alratec.alton.illinois.utils.BaseURL;
import com.alratec.alton.illinois.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragAboutAlton extends BaseFragment {
	private WebView descView;
	private String descText;
	public ImageLoader imageLoader;
	protected View mCurrentView;
	protected RequestQueue mRequestQueue;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// title is inherited from BaseFragment and is set here, before any view exists.
		title = getResources().getString(R.string.aboutalton);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mCurrentView = inflater.inflate(R.layout.about_screen, null);
		setTheFragment();
		return mCurrentView;
	}

	private void setTheFragment() {
		descView = (WebView) mCurrentView.findViewById(R.id.webViewDesc);
		// A new request is sent each time onCreateView runs, so a rebuilt view fetches the text
		// again.
		callAboutAltonWS();
	}

	@Override
	public void onDestroy() {
		// Only the request added here, tagged with this fragment, is cancelled. The queue is
		// assigned only once onCreateView has run.
		mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(final Request<?> request) {
				return request.getTag() == FragAboutAlton.this;
			}
		});

		super.onDestroy();
	}

	private void callAboutAltonWS() {
		mRequestQueue = MyVolley.getRequestQueue();
		JsonArrayRequest mRequest = new JsonArrayRequest(BaseURL.ABOUT_ALTON, createMyReqSuccessListener(), createMyReqErrorListener());
		// The tag lets the filter in onDestroy match this request by identity.
		mRequest.setTag(this);
		mRequestQueue.add(mRequest);
	}

	private Response.Listener<JSONArray> createMyReqSuccessListener() {
		return new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(JSONArray response) {
				hideLoading();
				// An empty array shows the placeholder instead of failing on getJSONObject(0).
				if (response.length() == 0) {
					descText = "No description Available.";
					loadTheWebView(descText, null);
					return;
				}
				try {
					// Only the first element's "description" is used. If that key is missing,
					// getString throws and the placeholder text is shown.
					JSONObject data = response.getJSONObject(0);
					descText = data.getString("description");
					loadTheWebView(descText, null);
				} catch (JSONException e) {
					e.printStackTrace();
					descText = "No description Available.";
					loadTheWebView(descText, null);
				}
			}
		};
	}

	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// showError receives the VolleyError, and the WebView still gets the placeholder
				// so it is not left blank.
				showError(error);
				descText = "No description Available.";
				loadTheWebView(descText, null);
			}
		};
	}

	private void loadTheWebView(String aboutAlton, String imageURL) {
		// The text size is the dimension converted from pixels to dp: 21 px at density 1.5 gives
		// 14, which Utils.loadHtmlContent receives along with the HTML.
		float webViewTextsize = (getResources().getDimension(R.dimen.small_label))/getResources().getDisplayMetrics().density;
		Utils.loadHtmlContent(descView, aboutAlton, webViewTextsize);
	}
}
