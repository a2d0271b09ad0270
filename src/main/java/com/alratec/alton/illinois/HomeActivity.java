/*
 * Home screen that asks for venue details with a Volley JSON array request as soon as it is
 * created. The success listener copies fields from the first array element into the string fields
 * and calls setData, which fills the phone, website, address and banner views. The error listener
 * also calls setData, so the progress spinners are hidden and the views keep whatever the fields
 * held before. Menu buttons send a tab index to TabsActivity, and onDestroy cancels the pending
 * requests in the queue.
 */
package com.alratec.alton.illinois;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.utils.JsonUtils;
import com.android.utils.bitmapfun.Logger;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.alratec.alton.illinois.baseapp.MyVolley;
import com.alratec.alton.illinois.fragments.FragPhotos;
import com.alratec.alton.illinois.utils.BaseURL;
import com.alratec.alton.illinois.utils.Utils;
import com.alratec.alton.illinois.utils.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity implements View.OnClickListener{
	private ImageView img_illinoisLogo;
	private ImageView img_greatRiver;
	private Intent mIntent;
	protected NetworkImageView mNetworkImageView;
	/**
	 * These fields start as empty strings, so a setData call after a failed request skips every
	 * text update. wBannerURL starts as null, which TextUtils.isEmpty also treats as empty.
	 */
	protected String wBannerURL,wstreetAddress="",mCity="",mState="",mZipcode="",wPhone="",wWebsiteURL="";
	protected RequestQueue mRequestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		
		mNetworkImageView = (NetworkImageView) findViewById(R.id.imageView1);
		mRequestQueue = MyVolley.getRequestQueue();
		// Volley delivers the response to one of the two listeners on the main thread, so they may
		// touch views directly.
		JsonArrayRequest mRequest = new JsonArrayRequest(BaseURL.HOME,createMyReqSuccessListener(),createMyReqErrorListener());
		mRequestQueue.add(mRequest);

		img_illinoisLogo = (ImageView) findViewById(R.id.illinoisLogo);
		img_illinoisLogo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent iA = new Intent(Intent.ACTION_VIEW);
				iA.setData(Uri.parse("http://enjoyillinois.com"));
				startActivity(iA);
			}
		});
		img_greatRiver = (ImageView)findViewById(R.id.greatRiver);
		img_greatRiver.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent iA = new Intent(Intent.ACTION_VIEW);
				iA.setData(Uri.parse("http://greatriversbyway.com"));
				startActivity(iA);
			}
		});
		
	}

	/**
	 * Collects the absolute paths of entries in the external storage root that
	 * FragPhotos.filterForImageFolders accepts, in listFiles order.
	 */
	public List<String> name(){
		 List<String> paths = new ArrayList<String>();
		 String path = Environment.getExternalStorageDirectory().getAbsolutePath();
		 File directory = new File(path );
         File[] files = directory.listFiles(FragPhotos.filterForImageFolders);
         // listFiles returns null when the directory cannot be read
         if(files == null){
        	 return paths;
         }
         for(int i=0; i< files.length; i++){
         paths.add(files[i].getAbsolutePath());
         }
		return paths;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The filter accepts every request, so all requests still pending in this queue are
		// cancelled, not only the home request.
		mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {

			@Override
			public boolean apply(Request<?> request) {
				return true;
			}
		});
	}
	private Response.Listener<JSONArray> createMyReqSuccessListener() {
		return new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(JSONArray response) {
				// An empty array skips setData, so the progress spinners stay visible.
				if(response.length()!=0){
					JSONObject data;
					try {
						// Only the first element is read; any further elements are ignored.
						data = response.getJSONObject(0);
						wBannerURL = JsonUtils.getString(data, "android_banner_link"); 
						mCity = JsonUtils.getString(data, "city"); 
						mState = JsonUtils.getString(data, "state"); 
						mZipcode = JsonUtils.getString(data, "zipcode"); 
						wstreetAddress = JsonUtils.getString(data, "street_address"); 
						wWebsiteURL = JsonUtils.getString(data, "website_URL"); 
						wPhone = JsonUtils.getString(data, "phone"); 
						
						setData();
					} catch (JSONException e) {
						e.printStackTrace();
					} 
				}
			}
		};
	}
	
	/**
	 * Hides both progress spinners, then writes each view only when its source field is non-empty,
	 * so earlier text or layout defaults remain otherwise.
	 */
	public void setData(){
		ViewUtils.findViewById(this, R.id.progress_phone).setVisibility(View.GONE);
		ViewUtils.findViewById(this, R.id.progress_address).setVisibility(View.GONE);
		
		TextView phone = (TextView)ViewUtils.findViewById(this, R.id.txt_phone);
		TextView website_url = (TextView)ViewUtils.findViewById(this, R.id.txt_website_url);
		TextView address = (TextView)ViewUtils.findViewById(this, R.id.txt_address);
		if(!TextUtils.isEmpty(wBannerURL)){
			mNetworkImageView.setImageUrl(wBannerURL, MyVolley.getImageLoader());
		}
		phone.setSelected(true);
		website_url.setSelected(true);
		if(!TextUtils.isEmpty(wPhone)){
			phone.setText(wPhone);
		}
		phone.setMovementMethod(LinkMovementMethod.getInstance()); 
		if(!TextUtils.isEmpty(wWebsiteURL)){
			website_url.setText(wWebsiteURL);
		}
		// The street line and the city/state/zip line are joined with a newline. For example,
		// street "12 Main St", city "Alton", state "IL" and an empty zip give "12 Main St\nAlton,
		// IL". When every part is empty the builder stays empty and the address view is left as it
		// is.
		StringBuilder builder = new StringBuilder();
		if(!TextUtils.isEmpty(wstreetAddress)){
			builder.append(wstreetAddress);
			builder.append("\n");
		}
		List<String> mAdd =  new ArrayList<String>();
		if(!TextUtils.isEmpty(mCity)){
			mAdd.add(mCity);
		}
		if(!TextUtils.isEmpty(mState)){
			mAdd.add(mState);
		}
		if(!TextUtils.isEmpty(mZipcode)){
			mAdd.add(mZipcode);
		}
		// Only the non-empty parts were added, so no stray separators appear: city and zip alone
		// give "Alton, 62002".
		builder.append(TextUtils.join(", ", mAdd));
		if(!TextUtils.isEmpty(builder.toString())){
			address.setText(builder.toString());
		}
		
		Utils.removeUndeline(new TextView[]{website_url,phone});
		
		phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					// ACTION_CALL places the call directly, and Android requires the CALL_PHONE
					// permission for it.
					String phoneCallUri = "tel:" + wPhone;
					Intent phoneCallIntent = new Intent(Intent.ACTION_CALL);
					phoneCallIntent.setData(Uri.parse(phoneCallUri));
					startActivity(phoneCallIntent);
			}
		});
		website_url.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 Intent i = new Intent(Intent.ACTION_VIEW);
	                // The scheme is added here, so the stored value is used as a bare host and
	                // path.
	                i.setData(Uri.parse("http://"+wWebsiteURL));
	                startActivity(i);
			}

			
		});
		
	}

	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Calling setData on failure still hides the spinners and wires the click
				// handlers, using the default field values.
				setData();
				Logger.e("BimtmapUtil", error.getMessage());
			}
		};
	}

	@Override
	public void onClick(View v) {
		// An id not listed below keeps index 0 and opens the first tab.
		int index=0;
		switch(v.getId()){

		case R.id.btnAbout:
			index=0;
			break;
		case R.id.btnEvents:
			index=1;
			break;
		case R.id.btnHaunts:
			index=2;
			break;
		case R.id.btnTours:
			index=3;
			break;
		case R.id.btnConnect:
			index=4;
			break;
		case R.id.btnGallery:
			index=5;
			break;
		}
		mIntent = new Intent(this,TabsActivity.class);
		// The index matches the order of the tabs added in TabsActivity: 0 ABOUT through 5
		// GALLERY.
		mIntent.putExtra("tabIndex", index);
		startActivity(mIntent);
	}
}
