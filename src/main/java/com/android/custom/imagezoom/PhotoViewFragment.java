/*
 * Shows one image, whose URL comes from the "image" argument, in the view with id icon.
 * ImageDownloading loads it scaled to half the screen's width and height, and a fallback sets a
 * placeholder drawable when loading yields no bitmap.
 */
package com.android.custom.imagezoom;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.utils.bitmapfun.ImageDownloading;
import com.android.utils.bitmapfun.ImageWorker;
import com.alratec.alton.illinois.R;
import com.alratec.alton.illinois.fragments.BaseFragment;
import com.alratec.alton.illinois.utils.ViewUtils;

public class PhotoViewFragment extends BaseFragment {

	private ImageView photo_preview_image;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so no container layout parameters are applied.
		return inflater.inflate(R.layout.photo_fragment_view, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		String url = getArguments().getString("image");
		ImageDownloading downloader = new ImageDownloading(getActivity());
		photo_preview_image = (ImageView) ViewUtils.findViewById(getView(),
				R.id.icon);
		int width = getActivity().getWindowManager().getDefaultDisplay()
				.getWidth();
		int height = getActivity().getWindowManager().getDefaultDisplay()
				.getHeight();
		// Shifting right by one halves each side: 1080 by 1920 becomes 540 by 960.
		downloader.setImageThumbSize(width >> 1, height >> 1);
		downloader.loadImage(url, photo_preview_image);
		// The fallback is registered only after loadImage has been called.
		downloader.setFallBackImage(new ImageWorker.ImageFallBack() {
			@Override
			public void imageCallback(Bitmap bmp, ImageView imageview) {
				if (bmp == null && imageview != null) {
					imageview.setImageResource(R.drawable.img_s8);
				}
			}
		});
	}
}
