/*
 * Shows one photo's details. The image from the "url" argument appears at once, and a JSON array
 * request for "photo_id" then fills in the image link, a relative creation time and an HTML
 * description. Build it through newInstance or with both argument keys, because onCreate, the
 * share click and callWs all read getArguments() without a null check. The share button opens
 * FragShare in the parent's child container with the URL passed along.
 */
package com.alratec.alton.illinois.fragments;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.utils.JsonUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.alratec.alton.illinois.R;
import com.alratec.alton.illinois.baseapp.MyVolley;
import com.alratec.alton.illinois.utils.BaseURL;
import com.alratec.alton.illinois.utils.Utils;
import com.alratec.alton.illinois.utils.ViewUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragPhotoDetails extends BaseFragment {

	protected NetworkImageView image;
	protected TextView  time;
	protected WebView webView ;
	protected View m_RootView,  btn_share;
	public static FragPhotoDetails newInstance(String photId, String url){
		FragPhotoDetails fragment = new FragPhotoDetails();
		Bundle mBundle = new Bundle();
		mBundle.putString("photo_id", photId);
		mBundle.putString("url", url);
		fragment.setArguments(mBundle);
		return fragment;
	}
	public static FragPhotoDetails instance = null;

	String image_url;
	/**
	 * Set to true on any response, including an empty array.
	 */
	boolean isDataLoaded = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title = "PHOTO";
		// Throws if the fragment was created without arguments.
		image_url = getArguments().getString("url");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		
		m_RootView = 
				inflater.inflate(R.layout.photo_screen, null);
	 
		webView = (WebView) ViewUtils.findViewById(m_RootView , R.id.webview);
		time = (TextView) ViewUtils.findViewById(m_RootView, R.id.time);
		image =  (NetworkImageView) ViewUtils.findViewById(m_RootView, R.id.image);
		return m_RootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		btn_share = ViewUtils.findViewById(m_RootView , R.id.btn_share);
		// Loading is shown before the request starts; the response listener hides it.
		showLoading();

		// Shows the image passed in right away; a successful response later replaces it with the
		// server's link.
		image.setImageUrl(image_url, MyVolley.getImageLoader()); 
		
		btn_share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
	            String url =  getArguments().getString("url");
				Bundle mBundle = new Bundle();
				mBundle.putBoolean("isSharedMedia", true);
				mBundle.putString("url", url);
				FragShare fragment = new FragShare();
				fragment.setArguments(mBundle);
				// Replaces the child container in the manager returned by getParentFrag and adds
				// the change to the back stack, so Back returns to this photo.
				getParentFrag(FragPhotoDetails.this).beginTransaction().replace(R.id.child_container, fragment).addToBackStack(null).commit();
				
			}
		});
		
		
		callWs();
		
		
	}
	
	/**
	 * Sends the photo id under the key photo_ID, which is spelled differently from the "photo_id"
	 * argument key, and encodes it into the PHOTO_DETAIL URL.
	 */
	public void callWs() {
		Bundle args = new Bundle();
		
		String phot_id = getArguments().getString("photo_id");
		args.putString("photo_ID", phot_id);
		String url = Utils.encodeUrl(BaseURL.PHOTO_DETAIL, args);
		JsonArrayRequest mRequest = new JsonArrayRequest(url,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						isDataLoaded = true;
						hideLoading(); 
						if(response!=null && response.length()>0)
						try {
							 // Only the first element of the array is used.
							 JSONObject msObject = response.getJSONObject(0);
							 String url = JsonUtils.getString(msObject, "android_photo_link");
							 String desc = JsonUtils.getString(msObject, "photo_description");
							 String mdate = JsonUtils.getString(msObject, "photo_created_date");
							 try{
								 // the server sends the creation date in seconds
								 long timeInMillis = Long.parseLong(mdate) * 1000L;
									// Shows times under a week as relative text such as "5 minutes
									// ago" and older ones as a date. A non-numeric value throws
									// into the inner catch, so the rest of the fields still load.
									String date = DateUtils.getRelativeDateTimeString(getActivity(),
											   timeInMillis,
											   DateUtils.MINUTE_IN_MILLIS,
											   DateUtils.WEEK_IN_MILLIS,
											   0).toString();
									time.setText(date);
									Log.e("date",date);
							 }catch(Exception e){
								 
								 e.printStackTrace();
							 }
							 
							 
							// Converts the pixel dimension to a density-independent size, for
							// example 24 px at density 2.0 gives 12.
							float webViewTextsize = getActivity().getResources().getDimension(R.dimen.xx_small_label) / getResources().getDisplayMetrics().density;
							
						
							
							// The error drawable is set before the URL, so a failed download shows
							// the placeholder.
							image.setErrorImageResId(R.drawable.no_image_android_th);
							image.setImageUrl(url, MyVolley.getImageLoader()); 

							 Utils.loadHtmlContent(webView,desc, webViewTextsize);
							
							
							
						} catch (JSONException e) {
							e.printStackTrace();
						}catch (Exception e) {
							e.printStackTrace();
						 } 
						else
							showError("Photo Deatil is not available.");
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network and parse failures both reach showError with the Volley error.
						showError(error);
					}
				});
		// Tagging with this fragment lets the queue cancel the request by this tag.
		mRequest.setTag(this);
		requestQueue.add(mRequest);
		
	}
	
	

	
	
}
