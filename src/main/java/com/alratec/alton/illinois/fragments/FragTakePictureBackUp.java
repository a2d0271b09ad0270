/*
 * Offers two ways in: the camera button starts the system camera, writing into a new file in the
 * app's external files folder, and the menu button pushes FragPhotos to pick a stored image. When
 * the camera returns OK, the remembered file path is passed to FragZombie. That path is saved
 * across re-creation, because the screen can be rebuilt while the camera app is open.
 */
package com.alratec.alton.illinois.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alratec.alton.illinois.R;

import java.io.File;

/**
 * Take a photo with the camera, or pick one from storage, to zombify it.
 */
public class FragTakePictureBackUp extends BaseFragment {

	/**
	 * Public so the activity and the tab can route the camera result back by this code.
	 */
	public static final int REQUEST_CAPTURE = 1001;

	/**
	 * Set just before the camera starts and read when its result comes back. It is null until the
	 * first capture.
	 */
	private String mPhotoPath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title = getString(R.string.take_a_photo);
		if (savedInstanceState != null) {
			// Restores the path of a capture that was started before the fragment was re-created.
			mPhotoPath = savedInstanceState.getString("photoPath");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photoPath", mPhotoPath);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_take_a_photo, null);
		view.findViewById(R.id.btn_camera).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The file name uses the current time in milliseconds, so each capture gets a new
				// file.
				File photo = new File(getActivity().getExternalFilesDir(null),
						"photo_" + System.currentTimeMillis() + ".jpg");
				mPhotoPath = photo.getAbsolutePath();
				Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				capture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
				// Started from the activity: TabsActivity hands the result to the tab, and the
				// tab to the screen on top, with the request code unchanged.
				getActivity().startActivityForResult(capture, REQUEST_CAPTURE);
			}
		});
		view.findViewById(R.id.btn_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddMe(new FragPhotos());
			}
		});
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// All three checks are needed: another request's result, a cancelled capture or a lost
		// path must not open FragZombie.
		if (requestCode == REQUEST_CAPTURE && resultCode == Activity.RESULT_OK && mPhotoPath != null) {
			AddMe(FragZombie.newInstance(false, mPhotoPath));
		}
	}
}
