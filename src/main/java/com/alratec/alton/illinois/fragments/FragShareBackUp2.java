/*
 * Shows a preview image, taken from the static FragZombie.mPreview bitmap, beside a story text
 * box, and shares it. On the done button, share() always uploads the image with the story and a
 * gallery flag to the server, then passes it to the network picked in the radio group. Each
 * network path first writes the bitmap to a new JPEG in external storage through getFileFromBitmap
 * and sends nothing if that write fails. When the fragment is opened with isSharedMedia, the
 * preview is replaced by an image that Volley loads from the "url" argument.
 */
package com.alratec.alton.illinois.fragments;

import android.app.AlertDialog;
import android.content.Context;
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
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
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
import com.android.utils.JSONRequestResponse;
import com.android.utils.jsonparser.Result;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.alratec.alton.illinois.R;
import com.alratec.alton.illinois.baseapp.MyVolley;
import com.alratec.alton.illinois.socialsharing.FacebookShare;
import com.alratec.alton.illinois.socialsharing.TwitterShare;
import com.alratec.alton.illinois.utils.FontManager;
import com.alratec.alton.illinois.utils.Utils;
import com.alratec.alton.illinois.utils.ViewUtils;
import com.pinterest.pinit.PinItButton;
import com.pinterest.pinit.PinItListener;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class FragShareBackUp2 extends BaseFragment implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener, IParseListener,
		Result.JsonCallback {

	private ImageView image;
	private EditText et_story;
	private RadioGroup share_group;
	private View mCurrentView;
	Bitmap mBitmap;
	/**
	 * Read from the arguments in onCreate. When true, the title changes, the add-to-gallery row is
	 * hidden, and the preview is loaded from the "url" argument.
	 */
	private boolean isSharedMedia;
	/**
	 * Its checked state is sent to the server as "gallery" "1" or "0" by shareOnAltonServer.
	 */
	private CheckBox mAddToGallery;

	/**
	 * Registered with PinItButton in onCreate, which runs before onCreateView creates the button.
	 */
	public static final String PARTNER_ID = "YOUR_PINTEREST_PARTNER_ID";
	private PinItButton imgpin;
	String TAG = "Pin";
	FacebookShare mShare;
	
	String url1;

	/**
	 * onStart runs when the Pin It button is clicked. It sets the pin's description from the
	 * current story text and its image from a freshly written file of the current preview, so the
	 * pin uses the latest state rather than the fixed description set in onCreateView.
	 */
	PinItListener pinListener = new PinItListener() {

		@Override
		public void onStart() {
			// Once the Pin It button has been clicked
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
		public void onException(Exception error) {

			super.onException(error);
			Log.e(TAG, "PinItListener.onException");

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			isSharedMedia = getArguments().getBoolean("isSharedMedia", false);
		}
		// Set after the arguments are read, because it depends on isSharedMedia.
		title = isSharedMedia ? "SHARE PHOTO" : "SHARE";
		/** Initialize Unified Partner ID **/
		PinItButton.setPartnerId(PARTNER_ID);

		mActivity = getActivity();

	}
	
	@Override
	public void onPause() {
		super.onPause();
		// et_story is only assigned in onCreateView, so it is null if no view was ever created.
		if (et_story != null)
			dismissSoftKeyBoard(et_story);
	}

	FragmentActivity mActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mCurrentView = inflater.inflate(R.layout.frag_share, null);
		image = ViewUtils.findViewById(mCurrentView, R.id.imageView1);
		et_story = ViewUtils.findViewById(mCurrentView, R.id.et_story);
		et_story.requestFocus();
		

		share_group = ViewUtils.findViewById(mCurrentView, R.id.share_group);
		
		// Decodes a default into the shared field when no preview exists yet, so share() and
		// getFileFromBitmap are never handed a null bitmap from here.
		if(FragZombie.mPreview==null){
			
			FragZombie.mPreview = BitmapFactory.decodeResource(
					getResources(), R.drawable.map_strip_img);
			image.setImageResource(R.drawable.map_strip_img);
		}


		// Shown at once. In shared-media mode it is replaced when the Volley response arrives.
		image.setImageBitmap(FragZombie.mPreview);

		ViewUtils.findViewById(mCurrentView, R.id.layout_add_to_gallery)
				.setVisibility(isSharedMedia ? View.GONE : View.VISIBLE);

		final Button btn_share_done = ViewUtils.findViewById(mCurrentView,
				R.id.btn_share_done);
		mAddToGallery = ViewUtils.findViewById(mCurrentView,
				R.id.add_to_gallery);

		/** Set required properties **/
		imgpin = new PinItButton(getActivity());
		// Added as a child of the radio group so it sits with the share options. It is not a radio
		// button, so clicking it does not change getCheckedRadioButtonId; it shares through
		// pinListener instead.
		share_group.addView(imgpin);
		imgpin.setImageResource(R.drawable.selector_pinterest_icon);
		imgpin.setDescription("Teststhth");
		imgpin.setListener(pinListener);

		// Half of each dimension is the maximum decode size passed to the image loader; for
		// example, a 1080x1920 screen requests at most 540x960.
		Point p = Utils.getDeviceDimensions(getActivity());// get screen's
															// width and height
		int width = p.x;
		int height = p.y;

		if (isSharedMedia) {
			btn_share_done.setText("SHARE");

			// Arguments are non-null here, since isSharedMedia can only be true if they existed.
			String url = getArguments().getString("url");
			
			MyVolley.getImageLoader().get(url, new ImageLoader.ImageListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// Both the view and the shared preview fall back, so a later share sends the
					// fallback image and not an older preview.
					image.setImageResource(R.drawable.no_image_android_th);
					FragZombie.mPreview = BitmapFactory.decodeResource(
							getResources(), R.drawable.no_image_android_th);

				}

				@Override
				public void onResponse(ImageLoader.ImageContainer container,
						boolean isImmediate) {
					// Volley's ImageLoader first calls onResponse with a null bitmap while an
					// uncached request is in flight. The fallback is shown then and replaced when
					// the second call brings the real bitmap.
					if (container.getBitmap() == null) {
						image.setImageResource(R.drawable.no_image_android_th);
						FragZombie.mPreview = BitmapFactory.decodeResource(
								getResources(), R.drawable.no_image_android_th);
					} else {
						FragZombie.mPreview = container.getBitmap();

						image.setImageBitmap(FragZombie.mPreview);

					}

				}

			}, width / 2, height / 2);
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
	 * If the file write fails, the button keeps its earlier image URI; getFileFromBitmap has
	 * already shown a toast.
	 */
	private void setPinIntefest(Bitmap mBitmap,String desc) {
		imgpin.setDescription(desc);
		File file = getFileFromBitmap(mBitmap);
		if (file != null)
			imgpin.setImageUri(Uri.fromFile(file));

	}

	public void share() {
		// With no button checked this returns -1, which falls to the default case, so only the
		// server upload happens.
		int id = share_group.getCheckedRadioButtonId();
		String desc = et_story.getText().toString().trim();
		// The upload runs before, and separately from, the chosen network. Every branch receives
		// the same bitmap.
		shareOnAltonServer(FragZombie.mPreview);
		mBitmap = FragZombie.mPreview;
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
			break;
		}

	}

	/**
	 * MediaStore.Images.Media.insertImage stores the bitmap in the device gallery under the title
	 * "Title" and returns its content URI as a string, or null if the insert fails.
	 */
	public String getImageUri(Context inContext, Bitmap inImage) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		String path = MediaStore.Images.Media.insertImage(inContext
				.getContentResolver(), inImage, "Title", null);
		return path;
	}

	private void shareOnAltonServer(Bitmap mPreview) {
		String url1 = "http://www.city-tours.example/mobile-applications/haunted-tours/addphoto";
		Bundle params = new Bundle();
		// The haunt id is read from the static field set by FragHauntsDetails.
		params.putString("haunt_ID", FragHauntsDetails.gHAUNTID);
		

		// The emptiness check uses the untrimmed text, so a story of only spaces is sent as an
		// empty trimmed description.
		if (!TextUtils.isEmpty(et_story.getText().toString())) {
			params.putString("photo_description", et_story.getText()
					.toString().trim());
		}
		if(mAddToGallery.isChecked()){
			params.putString("gallery", "1");
		}else{
			params.putString("gallery", "0");
		}
			

		JSONRequestResponse mJsonRequestResponse = new JSONRequestResponse(
				getActivity());
		HashMap<String, File> uploadImg = new HashMap<String, File>();
		// The image is attached as the multipart field "photo". Request code 100 and this fragment
		// are passed as the response listener.
		uploadImg.put("photo", Utils.bitmapToFile(mPreview));
		mJsonRequestResponse.setAttachFileList(uploadImg);
		mJsonRequestResponse.getResponse(url1, 100, this, params);
	}

	/**
	 * Writes the bitmap as a JPEG at quality 40 to external storage. The file is named by
	 * elapsedRealtime, so each call makes a new file. If a step fails, the user is told and null is
	 * returned.
	 */
	private File getFileFromBitmap(
			Bitmap bitmapScaled) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		FileOutputStream outputStream = null;
		File f = null;
		try {
			// write the compressed bitmap at the destination specified by
			// filename.
			bitmapScaled.compress(Bitmap.CompressFormat.JPEG, 40, bytes);
			f = new File(Environment.getExternalStorageDirectory()
					+ File.separator + SystemClock.elapsedRealtime() + ".jpg");
			f.createNewFile();

			outputStream = new FileOutputStream(f);
			outputStream.write(bytes.toByteArray());
			return f;
		} catch (Exception e) {
			e.getMessage();
			f = null;
			Toast.makeText(getActivity(), "The photo could not be saved.", Toast.LENGTH_LONG).show();
		} finally {
			try {
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (Exception e2) {
				e2.getMessage();
			}

		}
		// Reached only through the catch block, where f was set to null, so a failed write returns
		// null.
		return f;
	}

	private void sharewithInstagram(Bitmap bitmapScaled) {
		// If Instagram is installed the image is sent to it directly; otherwise its store page is
		// opened.
		boolean installed = isInstagramInstalled();

		if (installed) {
			// Create the new Intent using the 'Send' action.
			Intent share = new Intent(Intent.ACTION_SEND);
			// Set the MIME type
			share.setType("image/*");
			// Create the URI from the media
			File media = getFileFromBitmap(bitmapScaled);
			// The write failure has already been reported by a toast, so the intent is not
			// started.
			if (media == null) {
				return;
			}

			share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(media));
			// Send the Intent to Instagram.
			share.setPackage("com.instagram.android");
			startActivity(share);
		} else {
			// bring user to the market to download the app.
			Intent intent = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id="
							+ "com.instagram.android"));
			startActivity(intent);
		}

	}

	private boolean isInstagramInstalled() {
		PackageManager pm = getActivity().getPackageManager();
		boolean installed = false;
		try {
			// Throws NameNotFoundException when the package is absent, which is the only way
			// installed stays false.
			pm.getApplicationInfo("com.instagram.android", 0);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	/**
	 * Writes a new file and passes its absolute path with the text to FacebookShare. Nothing is
	 * shared when the write fails.
	 */
	private void sharewithFacebook(Bitmap mBitmap, String imageDescription) {

		FacebookShare mshare = new FacebookShare(getActivity());
		File file = getFileFromBitmap(mBitmap);
		if (file != null)
			mshare.shareTextWithURL(file.getAbsolutePath(), imageDescription);

	}

	/**
	 * Works like sharewithFacebook but through TwitterShare, with the same null-file guard.
	 */
	private void sharewithTwitter(Bitmap mBitmap, String imaString) {
		TwitterShare mTshare = new TwitterShare(getActivity());
		File file = getFileFromBitmap(mBitmap);
		if (file != null)
			mTshare.shareTextWithURL(file.getAbsolutePath(), imaString);

	
		
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Dispatches by view id with the fixed caption "Alton hunted" instead of the story text, and
	 * unlike share() it does no server upload.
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

		}
	}

	/**
	 * The dialog cannot be cancelled, so only OK closes it. OK dismisses first, then forwards the
	 * click to listener if one is given.
	 */
	public void showAlerDialog(String title, String message,
			final DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				getActivity());
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (listener != null)
					listener.onClick(dialog, which);
			}
		});

		builder.setCancelable(false);
		AlertDialog dialog = builder.create();
		dialog.show();
		// Styling is done after show() so that the message view and buttons exist. Any exception
		// here is dropped, so the dialog still appears unstyled.
		try {
			TextView m_msg = ((TextView) dialog
					.findViewById(android.R.id.message));
			m_msg.setGravity(Gravity.CENTER);
			Button m_pos = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
			Button m_neg = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
			FontManager.getInstance(getActivity()).loadFont(true, 0, m_msg,
					m_pos, m_neg);

		} catch (Exception e) {
		}

	}

	@Override
	public void ErrorResponse(VolleyError error, int requestCode) {
	}

	@Override
	public void SuccessResponse(JSONObject response, int requestCode) {
	}

	/**
	 * Joins the lines without separators, so "a\nb" becomes "ab". The stream is closed only when
	 * reading finishes without an exception.
	 */
	private static String convertInputStreamToString(InputStream inputStream)
			throws IOException {
		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(inputStream));
		String line = "";
		String result = "";
		while ((line = bufferedReader.readLine()) != null)
			result += line;

		inputStream.close();
		return result;

	}

	@Override
	public void onJsonCallBack(ArrayList<Object> jsonData, int requestCode,
			int jsonResponseCode) {
	}

}
