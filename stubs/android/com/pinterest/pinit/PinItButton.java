/*
 * Stand-in for the Pinterest Pin It SDK, an outside sharing service that is not rebuilt here:
 * only the members the app calls. The button keeps what it is given; nothing is pinned.
 * See README.md, "Stand-ins".
 */
package com.pinterest.pinit;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public class PinItButton extends ImageView {
	private static String sPartnerId;
	private String mDescription;
	private Uri mImageUri;
	private PinItListener mListener;

	public PinItButton(Context context) {
		super(context);
	}

	public static void setPartnerId(String partnerId) {
		sPartnerId = partnerId;
	}

	public void setDescription(String description) {
		mDescription = description;
	}

	public void setImageUri(Uri imageUri) {
		mImageUri = imageUri;
	}

	public void setListener(PinItListener listener) {
		// Stored but never called, since no click here starts a pin.
		mListener = listener;
	}
}
