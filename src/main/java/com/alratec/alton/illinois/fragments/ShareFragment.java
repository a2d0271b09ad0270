/*
 * Shows the bitmap held in the static FragZombie.mPreview in a single image view.
 */
package com.alratec.alton.illinois.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alratec.alton.illinois.R;
import com.alratec.alton.illinois.utils.ViewUtils;

public class ShareFragment extends BaseFragment {

	private View vShareView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		vShareView = inflater.inflate(R.layout.frag_share, null);
		ImageView image = (ImageView) ViewUtils.findViewById(vShareView, R.id.imageView1);
		// The preview is read once, when the view is created, so it must be set before this
		// fragment is shown; assigning a new bitmap to the field later does not change the image.
		image.setImageBitmap(FragZombie.mPreview);
		return vShareView;
	}

	private void setTheFragment() {

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTheFragment();
	}

}
