/*
 * Builds a share screen that shows a preview image, takes a short story and lets the user pick a
 * network from a radio group. Sharing posts the photo to a web endpoint and then hands a JPEG copy
 * to Twitter, Instagram or Facebook helpers. The preview bitmap lives in the static
 * FragZombie.mPreview. onCreateView fills it with a bundled drawable when it is empty, or with an
 * image fetched by URL when the isSharedMedia argument is set, and every share path reads it. A
 * PinItButton placed in the same radio group takes its description and image from the story and
 * preview only when its listener's onStart fires.
 */
package com.alratec.alton.illinois.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.utils.IParseListener;
import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.alratec.alton.illinois.R;
import com.alratec.alton.illinois.baseapp.MyVolley;
import com.alratec.alton.illinois.socialsharing.FacebookShare;
import com.alratec.alton.illinois.socialsharing.TwitterShare;
import com.alratec.alton.illinois.utils.FontManager;
import com.alratec.alton.illinois.utils.Utils;
import com.alratec.alton.illinois.utils.ViewUtils;
import com.pinterest.pinit.PinItButton;
import com.pinterest.pinit.PinItListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FragShareBackUP extends BaseFragment implements View.OnClickListener,RadioGroup.OnCheckedChangeListener, IParseListener{
	private View mCurrentView;
	private EditText et_story;
	private RadioGroup share_group;
	private ImageView image;
	FacebookShare mShare;
	/**
	 * Read from the arguments in onCreate; true hides the add-to-gallery row, relabels the done
	 * button and loads the preview from the url argument.
	 */
	private boolean isSharedMedia;

	/**
	 * Its state becomes the gallery form field of the upload, 1 when checked and 0 otherwise.
	 */
	private CheckBox mAddToGallery;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Missing arguments leave isSharedMedia false, so the title falls back to SHARE.
		if (getArguments() != null) {
			isSharedMedia = getArguments().getBoolean("isSharedMedia", false);
		}
		title = isSharedMedia ? "SHARE PHOTO" : "SHARE";
		
		// Registers the partner id with the pin library before onCreateView builds the
		// PinItButton.
		PinItButton.setPartnerId(PARTNER_ID);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The field stays null until onCreateView has run, so the keyboard is dismissed only once
		// the view exists.
		if (et_story != null) {
			dismissSoftKeyBoard(et_story);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mCurrentView = inflater.inflate(R.layout.frag_share, null);
		
		image = (ImageView) ViewUtils.findViewById(mCurrentView, R.id.imageView1);
		et_story = (EditText) ViewUtils.findViewById(mCurrentView, R.id.et_story);
		et_story.requestFocus();
		share_group = (RadioGroup) ViewUtils.findViewById(mCurrentView, R.id.share_group);
		
		// The preview is static and shared, so a bitmap left by an earlier screen is kept; only
		// when none exists is the bundled strip image decoded.
		if (FragZombie.mPreview == null) {
			FragZombie.mPreview = BitmapFactory.decodeResource(getResources(), R.drawable.map_strip_img);
			image.setImageResource(R.drawable.map_strip_img);
		}

		// Runs in both cases, so the view shows the current shared bitmap, replacing the resource
		// set just above.
		image.setImageBitmap(FragZombie.mPreview);
		
		ViewUtils.findViewById(mCurrentView, R.id.layout_add_to_gallery).setVisibility(isSharedMedia ? View.GONE : View.VISIBLE);
		Button btn_share_done = ViewUtils.findViewById(mCurrentView, R.id.btn_share_done);
		
		mAddToGallery = ViewUtils.findViewById(mCurrentView, R.id.add_to_gallery);
		
		// The pin button is added as an extra child of the radio group; since it is not a
		// RadioButton, it never changes getCheckedRadioButtonId.
		imgpin = new PinItButton(getActivity());
		share_group.addView(imgpin);
		imgpin.setImageResource(R.drawable.selector_pinterest_icon);
		// Replaced with the story text by setPinIntefest when the listener's onStart runs.
		imgpin.setDescription("Teststhth");
		imgpin.setListener(_listener);
		
		// Half the screen size becomes the loader's maximum width and height, e.g. a 1080x1920
		// device requests at most 540x960.
		Point p = Utils.getDeviceDimensions(getActivity());
		int width = p.x, height = p.y;
		
		if (isSharedMedia) {
			btn_share_done.setText("SHARE");
			String url = getArguments().getString("url");
			
			// Volley may first call onResponse with a null bitmap while the request is in flight,
			// then again with the result; the null branch shows the fallback meanwhile.
			MyVolley.getImageLoader().get(url, new ImageLoader.ImageListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// Both the view and the shared preview switch to the no-image drawable, so
					// later shares still have a bitmap to write.
					image.setImageResource(R.drawable.no_image_android_th);
					FragZombie.mPreview = BitmapFactory.decodeResource(getResources(), R.drawable.no_image_android_th);
				}

				@Override
				public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
					if (response.getBitmap() == null) {
						image.setImageResource(R.drawable.no_image_android_th);
						FragZombie.mPreview = BitmapFactory.decodeResource(getResources(), R.drawable.no_image_android_th);
					} else {
						FragZombie.mPreview = response.getBitmap();
						image.setImageBitmap(FragZombie.mPreview);
					}
				}
			}, width/2, height/2);
		}
		

		
		share_group.setOnCheckedChangeListener(this);
		btn_share_done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share();
			}
		});
		return mCurrentView;
	}

	/**
	 * Dispatches on the checked radio id; -1 means nothing is selected and reaches the default
	 * branch, which prompts the user.
	 */
	public void share() {
		int id = share_group.getCheckedRadioButtonId();
		String desc = et_story.getText().toString().trim();
		// The server upload runs only once a network option is selected, so a rejected tap posts
		// nothing.
		if (id != -1)
			shareOnAtonServer(FragZombie.mPreview);
		// For example, with the Facebook option checked, the upload is queued first and then
		// sharewithFacebook writes its own JPEG and passes its path with the trimmed story.
		switch (id) {
		case R.id.btnTwitter:
			sharewithTwitter(FragZombie.mPreview, desc);
			break;
		case R.id.btnInstagram:
			sharewithInstagram(FragZombie.mPreview);
			break;
		case R.id.btnFb:
			sharewithFacebook(FragZombie.mPreview, desc);
			break;
		default:
			showAlerDialog(null, getBaseActivity().getString(R.string.please_select_one_of_the_sharing_option), null);
			break;
		}
	}
	@SuppressWarnings("deprecation")
	private void shareOnAtonServer(final Bitmap mPreview) {
		StringRequest mReq = new StringRequest(Method.POST, "https://www.city-tours.example/mobile-applications/haunted-alton/addphoto", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("Response --", response);
				Toast.makeText(getActivity(), "Sucess --"+response, Toast.LENGTH_LONG).show();
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("Error --",error.toString());
				Toast.makeText(getActivity(), error.toString(), Toast.LENGTH_LONG).show();
			}
		}){
			@Override
			protected Map<String,String> getParams() throws AuthFailureError {
				HashMap<String,String> mHashMap = new HashMap<String,String>();
				// The haunt id comes from the static FragHauntsDetails.gHAUNTID.
				mHashMap.put("haunt_ID",FragHauntsDetails.gHAUNTID);
				// The check uses the untrimmed text, so whitespace-only input such as three spaces
				// passes and is sent as an empty string after trim.
				if (!TextUtils.isEmpty(et_story.getText().toString())) {
					mHashMap.put("photo_description",et_story.getText().toString().trim());
				}
				
				if (mAddToGallery.isChecked()) {
					mHashMap.put("gallery","1");
				} else {
					mHashMap.put("gallery","0");
				}
				
				// The field carries the saved File's path string, from another JPEG written when
				// the body is built.
				mHashMap.put("photo",getFileFromBitmap(mPreview).toString());
				mHashMap.put("Content-Type","application/x-www-form-urlencoded");
				return mHashMap;
				
			};
		};
		// Tagging with the fragment lets the queue cancel requests by this tag.
		mReq.setTag(this);
		requestQueue.add(mReq);
	}
	// Writes the bitmap as a JPEG to external storage; returns null, after telling the user, if it
	// could not be written
	private File getFileFromBitmap(Bitmap _bitmapScaled) {
		ByteArrayOutputStream bytes;
		FileOutputStream fos = null;
		File f = null;
		try {
			bytes = new ByteArrayOutputStream();
			// Quality 40 of 100; the whole JPEG is buffered in memory before the file is opened.
			_bitmapScaled.compress(Bitmap.CompressFormat.JPEG, 40, bytes);
			// Named after milliseconds since boot, e.g. 123456789.jpg in the external storage
			// root, so calls made at different moments write separate files.
			f = new File(Environment.getExternalStorageDirectory() + File.separator + SystemClock.elapsedRealtime() + ".jpg");
			f.createNewFile();

			fos = new FileOutputStream(f);
			fos.write(bytes.toByteArray());

		} catch(Exception ex){
			ex.getMessage();
			f = null;
			Toast.makeText(getActivity(), "The photo could not be saved.", Toast.LENGTH_LONG).show();
		}finally{
			// Closing is attempted after a failed write too, and a close failure is swallowed so
			// the returned value stands.
			try{
				if (fos != null) {
					fos.close();
				}
			}catch(Exception ex){
				ex.getMessage();
			}
		}
		return f;
	}

	@SuppressWarnings("deprecation")
	private void sharewithInstagram(Bitmap _bitmapScaled) {

		// Without the Instagram package the user is sent to its store page instead, and no image
		// file is written.
		if(isInstagramInstalled()){
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/*");
			File media = getFileFromBitmap(_bitmapScaled);
			if (media == null) {
				return;
			}
			shareIntent.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(media));
			// Restricts the send intent to the Instagram app, so no chooser is shown.
			shareIntent.setPackage("com.instagram.android");
			startActivity(shareIntent);
		}else{
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse
					("http://play.google.com/store/apps/details?id=com.instagram.android"));
			startActivity(intent);
		}
	}

	/**
	 * getApplicationInfo throws NameNotFoundException when the package is absent, which maps to
	 * false.
	 */
	private boolean isInstagramInstalled(){
		PackageManager pm = getActivity().getPackageManager();
		boolean installed;
		try{
			pm.getApplicationInfo("com.instagram.android", 0);
			installed = true;
		}catch (PackageManager.NameNotFoundException e){
			installed = false;
		}
		return installed;
	}
	public static final String PARTNER_ID = "YOUR_PINTEREST_PARTNER_ID";
	
	/**
	 * Uses the latest story and preview; if the JPEG cannot be written, the button keeps any
	 * earlier image URI.
	 */
	private void setPinIntefest(Bitmap mBitmap,String desc){
		imgpin.setDescription(desc);
		File file = getFileFromBitmap(mBitmap);
		if (file != null)
			imgpin.setImageUri(Uri.fromFile(file));
	}

	private PinItButton imgpin;
	/**
	 * Passes the saved file's absolute path with the description to FacebookShare; nothing is
	 * shared if the write fails.
	 */
	private void sharewithFacebook(Bitmap mBitmap,String imageDescription) {
		FacebookShare mshare = new FacebookShare(getActivity());
		File file = getFileFromBitmap(mBitmap);
		if (file != null)
			mshare.shareTextWithURL(file.getAbsolutePath(), imageDescription);
	}

	/**
	 * Same flow as the Facebook path, handing the file path and text to TwitterShare.
	 */
	private void sharewithTwitter(Bitmap mBitmap, String imaString) {
		TwitterShare mTshare = new TwitterShare(getActivity());
		File file = getFileFromBitmap(mBitmap);
		if (file != null)
			mTshare.shareTextWithURL(file.getAbsolutePath(),imaString);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Uses a fixed caption instead of the story and skips the server upload that share performs
	 * first.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnTwitter:
			sharewithTwitter(FragZombie.mPreview,"Alton hunted");
			break;
		case R.id.btnInstagram:
			sharewithInstagram(FragZombie.mPreview);
			break;
		case R.id.btnFb:
			sharewithFacebook(FragZombie.mPreview,"Alton hunted");
			break;
		default:
			break;
		}
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

	}
	
	String TAG = "Pin";
	
	/**
	 * onStart fills the pin from the current story and shared preview just before pinning begins;
	 * the other two callbacks only log.
	 */
	PinItListener _listener = new PinItListener() {
		@Override
		public void onStart() {
			super.onStart();
			String desc = et_story.getText().toString().trim();
			setPinIntefest(FragZombie.mPreview, desc);
		}
		
		@Override
		public void onComplete(boolean completed) {
			super.onComplete(completed);
			Log.i(TAG, "PinItListener.onComplete");
		}
		
		@Override
		public void onException(Exception e) {
			super.onException(e);
			Log.e(TAG, "PinItListener.onException");
		}
	};
	
	/**
	 * Builds a non-cancelable dialog whose only button dismisses it and then forwards to the
	 * optional listener; the title argument is not set on the builder.
	 */
	public void showAlerDialog(String title, String message, final DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder;
		AlertDialog alertDialog;

		builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(message);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(dialog, which);
				}
			}
		});
		builder.setCancelable(false);
		alertDialog = builder.create();
		alertDialog.show();

		// Styling runs after show because the message view and buttons exist only then; any
		// failure leaves the default look.
		try {
			TextView m_msg = (TextView) alertDialog.findViewById(android.R.id.message);
			m_msg.setGravity(Gravity.CENTER);
			Button m_pos = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
			Button m_neg = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
			FontManager.getInstance(getActivity()).loadFont(true, 0, m_msg, m_pos, m_neg);
		} catch (Exception ex) {

		}
	}

	/**
	 * Callback of IParseListener; shows the error as a long toast.
	 */
	@Override
	public void ErrorResponse(VolleyError error, int requestCode) {
		Toast.makeText(getActivity(), "Error --"+error.toString(), Toast.LENGTH_LONG).show();
	}

	/**
	 * Callback of IParseListener; shows the JSON response as a long toast.
	 */
	@Override
	public void SuccessResponse(JSONObject response, int requestCode) {
		Toast.makeText(getActivity(), "Sucess --"+response,	Toast.LENGTH_LONG).show();
	}
}
