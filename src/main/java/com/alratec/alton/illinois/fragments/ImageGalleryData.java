/*
 * Wraps one element of the gallery answer and reads each field from the JSON object when it is
 * asked for. It holds the photo's links, description and creation time, plus the title and address
 * of the listing where the photo was taken.
 */
package com.alratec.alton.illinois.fragments;

import com.android.utils.JsonUtils;

import org.json.JSONObject;

/**
 * One photo of the gallery answer, with the listing it was taken at.
 */
public class ImageGalleryData {

	private final JSONObject mData;

	public ImageGalleryData(JSONObject data) {
		mData = data;
	}

	public String getImageURL() {
		return JsonUtils.getString(mData, "android_photo_link");
	}

	public String getImgThumbnailURL() {
		return JsonUtils.getString(mData, "android_photo_thumbnail_link");
	}

	public String getDesc() {
		return JsonUtils.getString(mData, "photo_description");
	}

	public String getTime() {
		return JsonUtils.getString(mData, "photo_created_date");
	}

	public String getTitle() {
		return JsonUtils.getString(mData, "listing_title");
	}

	public String getLocation() {
		// Only the first street line is returned. City, state and zip have their own getters.
		return JsonUtils.getString(mData, "listing_street_address_1");
	}

	public String getCity() {
		return JsonUtils.getString(mData, "listing_city");
	}

	public String getState() {
		return JsonUtils.getString(mData, "listing_state");
	}

	public String getPin() {
		return JsonUtils.getString(mData, "listing_zipcode");
	}
}
