/*
 * A share screen for the bitmap held in the static FragZombie.mPreview. It shows the bitmap, takes
 * an optional description and reads a target from a radio group. share() first launches the chosen
 * Twitter, Instagram or Facebook path, then starts an HttpImageUpload of the same bitmap. When an
 * "isSharedMedia" argument is true, the image is loaded from a "url" argument through Volley and
 * the add-to-gallery row is hidden. onCreateView must run before share(), because share() reads
 * the views it binds and relies on the preview it makes sure is set.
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
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.custom.imagezoom.HttpImageUpload;
import com.android.utils.IParseListener;
import com.android.utils.JSONRequestResponse;
import com.android.utils.jsonparser.Result;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.alratec.alton.illinois.R;
import com.alratec.alton.illinois.baseapp.MyVolley;
import com.alratec.alton.illinois.socialsharing.FacebookShare;
import com.alratec.alton.illinois.socialsharing.TwitterShare;
import com.alratec.alton.illinois.utils.BaseURL;
import com.alratec.alton.illinois.utils.FontManager;
import com.alratec.alton.illinois.utils.Utils;
import com.alratec.alton.illinois.utils.ViewUtils;
import com.pinterest.pinit.PinItButton;
import com.pinterest.pinit.PinItListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Acts as the HttpImageUpload callback (onTaskComplete) and as the IParseListener and
 * Result.JsonCallback targets. Those last two only show toasts.
 */
public class FragShare extends BaseFragment implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, IParseListener,Result.JsonCallback ,HttpImageUpload.onParsedCompleted{

	private ImageView image;
	private View mCurrentView;
	private RadioGroup share_group;
	/**
	 * Set true by share() only when no known radio button is checked. onTaskComplete reads it to
	 * decide whether to show the closing dialog.
	 */
	private boolean isSelected = false;
	private EditText et_story;
	/**
	 * Kept from onCreate so getImageUri can reach the content resolver.
	 */
	private Context inContext;
	public static final String PARTNER_ID = "YOUR_PINTEREST_PARTNER_ID";
	private boolean isSharedMedia;
	private CheckBox mAddToGallery;
	private ProgressBar mProgressbars;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without arguments the flag stays false, so the screen opens in plain share mode.
		if (getArguments() != null) {
			this.isSharedMedia = getArguments().getBoolean("isSharedMedia", false);
		}		
		title = isSharedMedia ? "SHARE PHOTO" : "SHARE";
		// The partner id is registered statically before any PinItButton in this screen is used.
		PinItButton.setPartnerId(PARTNER_ID);
		
		mActivity=getActivity();
		inContext = getActivity();
		
		
	}

	@Override
	public void onPause() {
		super.onPause();
		// et_story is still null if the fragment pauses before onCreateView has run.
		if(et_story!=null){
			dismissSoftKeyBoard(et_story);
		}
		
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {
		// Inflating with a null parent means layout params declared on the XML root are not
		// applied against the container.
		mCurrentView = inflater.inflate(R.layout.frag_share, null);
		
		image = ViewUtils.findViewById(mCurrentView, R.id.imageView1);
		et_story = ViewUtils.findViewById(mCurrentView, R.id.et_story);
		et_story.requestFocus();
		share_group = ViewUtils.findViewById(mCurrentView, R.id.share_group);
		
		if(FragZombie.mPreview==null){
			FragZombie.mPreview = BitmapFactory.decodeResource(getResources(), R.drawable.map_strip_img);
			image.setImageResource(R.drawable.map_strip_img);
		}
		image.setImageBitmap(FragZombie.mPreview);
		
		View layout = ViewUtils.findViewById(mCurrentView, R.id.layout_add_to_gallery);
		// Hidden in shared-media mode, but share() still sends the checkbox state as "gallery".
		layout.setVisibility(this.isSharedMedia ? View.GONE : View.VISIBLE);
		
		final Button btn_share_done = ViewUtils.findViewById(mCurrentView, R.id.btn_share_done);
		mAddToGallery = ViewUtils.findViewById(mCurrentView, R.id.add_to_gallery);
		mProgressbars = ViewUtils.findViewById(mCurrentView, R.id.progressbars);
		
		// Half the screen size is passed to Volley as the maximum decode size. On a 1080x1920
		// screen the bitmap is capped at 540x960.
		final Point p = Utils.getDeviceDimensions(getActivity());
		final int width = p.x;
		final int height = p.y;
		
		if (this.isSharedMedia) {
			btn_share_done.setText("SHARE");
			// isSharedMedia can only be true when arguments exist, so getArguments() is non-null
			// here.
			String url = getArguments().getString("url");
			MyVolley.getImageLoader().get(url, new ImageLoader.ImageListener() {
				
				@Override
				public void onErrorResponse(VolleyError error) {
					image.setImageResource(R.drawable.no_image_android_th);
					FragZombie.mPreview=BitmapFactory.decodeResource(getResources(), R.drawable.no_image_android_th);
					
				}
				
				@Override
				public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
					// Volley's ImageLoader calls onResponse at once with a null bitmap on a cache
					// miss. The placeholder shows until a second call delivers the real bitmap and
					// replaces both the view and the shared preview.
					if(response.getBitmap() == null){
						image.setImageResource(R.drawable.no_image_android_th);
						FragZombie.mPreview=BitmapFactory.decodeResource(getResources(), R.drawable.no_image_android_th);
					}
					else{
						FragZombie.mPreview=response.getBitmap();
						image.setImageBitmap(FragZombie.mPreview);
					}
				}
			},width/2,height/2);
		}

		share_group.setOnCheckedChangeListener(this);
		
		btn_share_done.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				share();
			}
		});

		return mCurrentView;
	}


	String TAG = "Pin";

	/**
	 * Pinterest callback: when a pin starts, the current trimmed text and the shared preview are
	 * handed to setPinIntefest.
	 */
	PinItListener _listener = new PinItListener() {
		@Override
		public void onStart() {
			super.onStart();
			final String desc = et_story.getText().toString().trim();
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

	private void setPinIntefest(Bitmap mBitmap, String desc) {
	};

	public void share() {
		// getCheckedRadioButtonId returns -1 when nothing is checked, which falls through to the
		// default case below.
		int id = share_group.getCheckedRadioButtonId();
		
		String desc = et_story.getText().toString().trim();
		
		
		// Form fields for the server upload. Text is sent trimmed, and the gallery flag is sent as
		// "1" or "0".
		final Bundle b = new Bundle();
		b.putString("haunt_ID", FragHauntsDetails.gHAUNTID);
		// Whitespace-only text passes isEmpty and is then trimmed to "". Blank text therefore
		// sends "" on either branch.
		if (!TextUtils.isEmpty(et_story.getText().toString()))
			b.putString("photo_description", et_story.getText().toString().trim());
		else{
			b.putString("photo_description", "");	
		}
		if (mAddToGallery.isChecked()) 
			b.putString("gallery", "1");
		else 
			b.putString("gallery", "0");

		// The social share runs first and synchronously. Each option writes its own JPEG through
		// getFileFromBitmap, separate from the file made for the upload.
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
			isSelected = true;
			break;

		}
		
		// Hidden again in onTaskComplete once the upload reports back.
		mProgressbars.setVisibility(View.VISIBLE);
		
		// The upload runs for every choice, including none. The preview is turned into a file a
		// second time, here by Utils.bitmapToFile.
		HttpImageUpload mObj = new HttpImageUpload(getBaseActivity(), FragZombie.mPreview, Utils.bitmapToFile(FragZombie.mPreview), b,getFragmentManager());
		mObj.setCallback(this);
		mObj.startExecutin();

	}

	/**
	 * Inserts the bitmap into the MediaStore under a title built from "Title", a yyyyMMdd_HHmmss
	 * timestamp and ".jpg". It returns the content URI string, or null if the insert fails.
	 */
	public String getImageUri(Bitmap inImage) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(),
				inImage, "Title" + timeStamp + ".jpg", null);
		return path;
	}
	
	/**
	 * Sends the photo under the key "photo", together with the form fields, to BaseURL.ADD_PHOTO
	 * with request code 100. The answer arrives in ErrorResponse or SuccessResponse.
	 */
	private void shareOnAltonServer(final Bitmap mPreview) {
		final Bundle params = new Bundle();
		params.putString("haunt_ID", FragHauntsDetails.gHAUNTID);
		if (TextUtils.isEmpty(et_story.getText().toString()))
			params.putString("photo_description", et_story.getText().toString().trim());
		if (mAddToGallery.isChecked()) 
			params.putString("gallery", "1");
		else 
			params.putString("gallery", "0");
		
		JSONRequestResponse mJsonRequestResponse = new JSONRequestResponse(getActivity());
		HashMap<String, File> uploadImg = new HashMap<String, File>();
		uploadImg.put("photo", Utils.bitmapToFile(mPreview));
		mJsonRequestResponse.setAttachFileList(uploadImg);
		mJsonRequestResponse.getResponse(BaseURL.ADD_PHOTO, 100, this, params);

	}
	// Writes the bitmap as a JPEG into external storage; returns null, after telling the user, if
	// writing failed
	private File getFileFromBitmap(Bitmap _bitmapScaled)
	{
		FileOutputStream fo = null;
		File f = null;
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// Quality 40 keeps the shared file small compared with the quality-100 encode in
			// getImageUri.
			_bitmapScaled.compress(Bitmap.CompressFormat.JPEG, 40, bytes);

			// Named after milliseconds since boot, so each call made at a different millisecond
			// gets a new file in the external storage root.
			f = new File(Environment.getExternalStorageDirectory() 
					+ File.separator + SystemClock.elapsedRealtime()+ ".jpg");
			f.createNewFile();
			//write the bytes in file
			fo = new FileOutputStream(f);
			fo.write(bytes.toByteArray());
		} catch (Exception e) {
			e.getMessage();
			// Any failure, including missing storage permission, yields null. Every caller checks
			// for null before using the file.
			f = null;
			Toast.makeText(getActivity(), "The photo could not be saved.", Toast.LENGTH_LONG).show();
		}finally{
			if (fo != null) {
				try {
					fo.close();
				} catch (Exception e) {
					e.getMessage();
				}
			}
		}
		return f;

	}
	/**
	 * If Instagram is installed, the saved file goes to it through an ACTION_SEND intent limited
	 * to its package. Otherwise its store page is opened.
	 */
	private void sharewithInstagram(Bitmap _bitmapScaled) {

		if (isInstagramInstalled()) {
			File media = getFileFromBitmap(_bitmapScaled);
			if (media == null) {
				// getFileFromBitmap has already shown a toast, so the method just stops.
				return;
			}
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/*");
			shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(media));
			shareIntent.setPackage("com.instagram.android");
			startActivity(shareIntent);
		} else {

			Intent intent = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id="
							+ "com.instagram.android"));
			startActivity(intent);
		}

	}

	private boolean isInstagramInstalled() {
		boolean installed = false;
		try {
			// Throws NameNotFoundException when the package is absent, which is how false is
			// produced.
			getActivity().getPackageManager().getApplicationInfo(
					"com.instagram.android", 0);

			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	/**
	 * Passes the saved file's absolute path and the description to FacebookShare. Nothing happens
	 * if the file could not be written.
	 */
	private void sharewithFacebook(Bitmap mBitmap, String imageDescription) {
		FacebookShare mshare = new FacebookShare(getActivity());
		File file = getFileFromBitmap(mBitmap);
		if (file != null)
			mshare.shareTextWithURL(file.getAbsolutePath(), imageDescription);
	}

	/**
	 * Same flow as the Facebook path, but handed to TwitterShare.
	 */
	private void sharewithTwitter(Bitmap mBitmap,String imaString) {
		TwitterShare mTshare = new TwitterShare(getActivity());
		File file = getFileFromBitmap(mBitmap);
		if (file != null)
			mTshare.shareTextWithURL(file.getAbsolutePath(),
				imaString);
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		// Unlike share(), these branches send the fixed text "Alton hunted" instead of what the
		// user typed.
		switch (v.getId()) {

		case R.id.btnTwitter:
			
			sharewithTwitter(FragZombie.mPreview, "Alton hunted");
			break;

		case R.id.btnInstagram:
			sharewithInstagram(FragZombie.mPreview);
			break;

		case R.id.btnFb:
			sharewithFacebook(FragZombie.mPreview, "Alton hunted");
			break;

		default:
			break;

		}
	}

	FacebookShare mShare;
	FragmentActivity mActivity;

	/**
	 * Left empty because share() reads the checked button only at the moment it is called.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
	}

	/**
	 * Shows a non-cancelable message dialog. OK dismisses it and then forwards to the optional
	 * listener.
	 */
	public void showAlerDialog(String title, final String message, final DialogInterface.OnClickListener listener) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(message);
		builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
						if (listener != null) {
							listener.onClick(dialog, which);
						}
					}
				});
		builder.setCancelable(false);
		final AlertDialog create = builder.create();
		create.show();

		// Styling happens after show() because the message and button views exist only then. Any
		// error is swallowed so the dialog still appears unstyled.
		try {
			TextView m_msg = (TextView) create.findViewById(android.R.id.message);
			m_msg.setGravity(Gravity.CENTER);
			Button m_pos = create.getButton(AlertDialog.BUTTON_POSITIVE);
			Button m_neg = create.getButton(AlertDialog.BUTTON_NEGATIVE);
			FontManager.getInstance(getActivity()).loadFont(true, 0, m_msg, m_pos, m_neg);

		} catch (Exception e) {

		}
	}

	@Override
	public void ErrorResponse(VolleyError error, int requestCode) {
		// Error callback for JSONRequestResponse requests. It only surfaces the Volley error text.
		Toast.makeText(getActivity(), "Error --"+error.toString(), Toast.LENGTH_LONG).show();
		
	}

	@Override
	public void SuccessResponse(JSONObject response, int requestCode) {
		Toast.makeText(getActivity(), "Sucess --"+response, Toast.LENGTH_LONG).show();
		
	}
	@Override
	public void onJsonCallBack(ArrayList<Object> jsonData, int requestCode,
			int jsonResponseCode) {
		Toast.makeText(getActivity(), "Sucess --", Toast.LENGTH_LONG).show();
		
	}

	/**
	 * Called by HttpImageUpload when the upload ends. The closing dialog appears only in the
	 * no-target case, while the progress bar is hidden every time.
	 */
	@Override
	public void onTaskComplete() {

		if(isSelected)
			showAlerDialogFinish(null, "Picture shared successfully.", null);
		
		mProgressbars.setVisibility(View.GONE);
	}

	/**
	 * Same dialog as showAlerDialog, except that OK also finishes the host activity and closes the
	 * share screen.
	 */
	public void showAlerDialogFinish(String title, final String message, final DialogInterface.OnClickListener listener) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(message);
		builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog,
					int which) {
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(dialog, which);
				}
				getActivity().finish();
			}
		});
		builder.setCancelable(false);
		final AlertDialog create = builder.create();
		create.show();

		try {
			TextView m_msg = (TextView) create.findViewById(android.R.id.message);
			m_msg.setGravity(Gravity.CENTER);
			Button m_pos = create.getButton(AlertDialog.BUTTON_POSITIVE);
			Button m_neg = create.getButton(AlertDialog.BUTTON_NEGATIVE);
			FontManager.getInstance(getActivity()).loadFont(true, 0, m_msg, m_pos, m_neg);

		} catch (Exception e) {

		}
	}
	
}
