/*
 * Wraps one detail answer and reads its fields on demand. Each read adds a prefix to the key:
 * "tour_" for TOURS and "listing_" for both HAUNTS kinds. Address lines are joined with empty
 * parts dropped, and the two list getters turn JSON arrays into lists of maps with fixed keys. The
 * wrapper keeps no state except the object and the prefix.
 */
package com.alratec.alton.illinois.fragments;

import android.text.TextUtils;

import com.android.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fields of one detail answer (a tour or a listing) read with that type's key prefix.
 */
public class DetailsHolder {

	public enum DetailsType {
		HAUNTS, HAUNTS_LOCATION, TOURS
	}

	private final JSONObject mData;
	private final String mPrefix;

	public DetailsHolder(DetailsType type, JSONObject data) {
		mData = data;
		// HAUNTS and HAUNTS_LOCATION share the listing_ prefix, so "title" reads "listing_title"
		// for them and "tour_title" for a tour.
		mPrefix = type == DetailsType.TOURS ? "tour_" : "listing_";
	}

	private String get(String key) {
		return JsonUtils.getString(mData, mPrefix + key);
	}

	public String getTitle() {
		return get("title");
	}

	public String getDescription() {
		return get("description");
	}

	/** The street lines, the second one only when given. */
	public String getAddress1() {
		// For example, street_address_1 "12 Main St" and an empty street_address_2 give "12 Main
		// St", with no trailing comma.
		return join(", ", get("street_address_1"), get("street_address_2"));
	}

	/** City, state and zip joined with ", ", empty parts left out. */
	public String getAddressCSZ() {
		// For example, city "Alton", an empty state and zipcode "62002" give "Alton, 62002".
		return join(", ", get("city"), get("state"), get("zipcode"));
	}

	public String getPhone() {
		return get("phone");
	}

	public String getPhoneTrim() {
		return getPhone().trim();
	}

	public String getWeburlTrim() {
		return get("website_URL").trim();
	}

	public String getEmailTrim() {
		return get("email").trim();
	}

	public String getLatitude() {
		return get("latitude");
	}

	public String getLongitude() {
		return get("longitude");
	}

	/** The image links, each as a map with the key "image". */
	public List<Map<String, String>> getImages() {
		List<Map<String, String>> images = new ArrayList<Map<String, String>>();
		// A missing or non-array value gives null, and the loop then yields an empty list. Each
		// element is read as a string.
		JSONArray array = mData.optJSONArray(mPrefix + "android_image_links");
		for (int i = 0; array != null && i < array.length(); i++) {
			Map<String, String> image = new HashMap<String, String>();
			image.put("image", array.optString(i));
			images.add(image);
		}
		return images;
	}

	/** The photos visitors shared here, each as a map with the keys "image" and "photo_id". */
	public List<Map<String, String>> getSharedMedia() {
		List<Map<String, String>> media = new ArrayList<Map<String, String>>();
		// This key has no type prefix. It is read as "shared_media" for every detail type.
		JSONArray array = mData.optJSONArray("shared_media");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject photo = array.optJSONObject(i);
			Map<String, String> item = new HashMap<String, String>();
			item.put("image", JsonUtils.getString(photo, "image"));
			item.put("photo_id", JsonUtils.getString(photo, "photo_id"));
			media.add(item);
		}
		return media;
	}

	/**
	 * Keeps only the parts that are neither null nor "" and joins them in order. When every part
	 * is empty, the result is "".
	 */
	private static String join(String separator, String... parts) {
		List<String> kept = new ArrayList<String>();
		for (String part : parts) {
			if (!TextUtils.isEmpty(part)) {
				kept.add(part);
			}
		}
		return TextUtils.join(separator, kept);
	}
}
