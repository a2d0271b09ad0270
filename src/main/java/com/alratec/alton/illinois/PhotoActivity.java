/*
 * Shows one image whose address arrives in the "image" extra. It loads the image through
 * ImageDownloading, with the fetcher sized to half the screen width and height. It also registers
 * a fallback that shows a bundled drawable when the bitmap comes back null.
 */
package com.alratec.alton.illinois;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.android.utils.bitmapfun.ImageDownloading;
import com.android.utils.bitmapfun.ImageWorker;
import com.alratec.alton.illinois.utils.ViewUtils;

public class PhotoActivity extends BaseActivity{

	private ImageView mPhotoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_fragment_view);
		
		String url = this.getIntent().getStringExtra("image");


		ImageDownloading downloader= new ImageDownloading(this);
		mPhotoView = (ImageView)ViewUtils.findViewById(this, R.id.icon);
		int width = getWindowManager().getDefaultDisplay().getWidth();
		int height = getWindowManager().getDefaultDisplay().getHeight();
		// Shifting right by one halves each dimension, so a 1080x1920 display asks for 540x960.
		// This call replaces the fetcher made in the constructor.
		downloader.setImageThumbSize(width>>1,height>>1);
		downloader.loadImage(url, mPhotoView);
		downloader.setFallBackImage(new ImageWorker.ImageFallBack() {

			@Override
			public void imageCallback(Bitmap bmp,final ImageView imageview) {
				if (bmp == null && imageview != null) {
					// Posting runs the resource change on the view's UI thread whatever thread
					// delivered the callback.
					imageview.post(new Runnable() {
						@Override
						public void run() {
							imageview.setImageResource(R.drawable.img_s8);
						}
					});
				}
			}
		});
		}

	
}
