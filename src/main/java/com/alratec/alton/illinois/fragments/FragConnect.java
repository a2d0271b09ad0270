/*
 * Opens social and blog links fetched from a web service. onCreate takes the shared request queue,
 * and onCreateView wires four buttons to onClick. onActivityCreated sends the request, and its
 * success listener copies four link fields from the first array element. onClick opens the
 * matching link in a viewer activity with an http scheme prefixed, or shows a toast while that
 * link is still empty.
 */
package com.alratec.alton.illinois.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.utils.JsonUtils;
import com.android.utils.bitmapfun.Logger;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.alratec.alton.illinois.R;
import com.alratec.alton.illinois.baseapp.MyVolley;
import com.alratec.alton.illinois.utils.BaseURL;
import com.alratec.alton.illinois.utils.ViewUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragConnect extends BaseFragment implements View.OnClickListener {

	private RequestQueue mRequestQueue;
	private String mFacebookLink = "";
	private String mTwitterLink = "";
	private String mInstagramLink = "";
	private String mBlogLink = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title = getBaseActivity().getString(R.string.connect);
		mRequestQueue = MyVolley.getRequestQueue();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View mCurrentView = inflater.inflate(R.layout.connect, null);
		ViewUtils.findViewById(mCurrentView, R.id.btnFB).setOnClickListener(this);
		ViewUtils.findViewById(mCurrentView, R.id.btnTwitter).setOnClickListener(this);
		ViewUtils.findViewById(mCurrentView, R.id.btnInstagram).setOnClickListener(this);
		ViewUtils.findViewById(mCurrentView, R.id.btnBlog).setOnClickListener(this);
		return mCurrentView;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The request is sent once per onActivityCreated, after the buttons from onCreateView have
		// been wired.
		callConnectWS();
	}

	public void callConnectWS() {
		JsonArrayRequest mRequest = new JsonArrayRequest(BaseURL.CONNECT, createMyReqSuccessListener(), createMyReqErrorListener());
		mRequestQueue.add(mRequest);
	}

	private Response.Listener<JSONArray> createMyReqSuccessListener() {
		return new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(JSONArray response) {
				hideLoading();
				// An empty array leaves all four links empty, so every button shows the toast.
				if (response.length() == 0) {
					return;
				}
				try {
					JSONObject data = response.getJSONObject(0);
					mFacebookLink = JsonUtils.getString(data, "facebook_link");
					mTwitterLink = JsonUtils.getString(data, "twitter_link");
					mInstagramLink = JsonUtils.getString(data, "instagram_link");
					mBlogLink = JsonUtils.getString(data, "blog_link");
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		};
	}

	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showError(error);
				Logger.e("BimtmapUtil", error.getMessage());
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnFB:
			if (TextUtils.isEmpty(mFacebookLink)) {
				toast("Link is not available.");
				break;
			}
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("http://" + mFacebookLink));
			startActivity(i);
			break;
		case R.id.btnTwitter:
			if (TextUtils.isEmpty(mTwitterLink)) {
				toast("Link is not available.");
				break;
			}
			// i was declared in the first case; Java keeps it in scope for the later cases, which
			// each assign it before use.
			i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("http://" + mTwitterLink));
			startActivity(i);
			break;
		case R.id.btnInstagram:
			if (TextUtils.isEmpty(mInstagramLink)) {
				toast("Link is not available.");
				break;
			}
			i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("http://" + mInstagramLink));
			startActivity(i);
			break;
		case R.id.btnBlog:
			if (TextUtils.isEmpty(mBlogLink)) {
				toast("Link is not available.");
				break;
			}
			i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("http://" + mBlogLink));
			startActivity(i);
			break;
		}
	}

}
