/*
 * Serializable event record built from a JSON object. It holds the id, title, venue, start and end
 * as strings of Unix seconds, and one image link behind both getImageURL and getLogoImage. The
 * millisecond getters multiply the stored seconds by 1000, and getTitleHtml turns the title into
 * styled text.
 */
package com.alratec.alton.illinois.fragments;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.android.utils.JsonUtils;

import java.io.Serializable;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONObject;

public class EventsData implements Serializable {
	/**
	 * Fixed so serialized instances stay readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 6109101762435075520L;

	public EventsData(JSONObject mObject) {

		String sTime = "";
		try {

			sTime = JsonUtils.getString(mObject, "event_start_date_time");
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(Long.valueOf(sTime) * 1000);
			c.setTimeZone(TimeZone.getTimeZone("US/Central"));
			sTime = "" + c.getTimeInMillis() / 1000;

		} catch (Exception e) {

		}

		String eTime = "";
		try {

			eTime = JsonUtils.getString(mObject, "event_end_date_time");
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(Long.valueOf(eTime) * 1000);
			c.setTimeZone(TimeZone.getTimeZone("US/Central"));
			eTime = "" + c.getTimeInMillis() / 1000;

		} catch (Exception e) {

		}

		this.setEventId(JsonUtils.getString(mObject, "event_ID"));
		this.setTitle(JsonUtils.getString(mObject, "event_title"));
		// The fields receive the JSON start and end strings exactly as read here, in seconds.
		sTime = JsonUtils.getString(mObject, "event_start_date_time");
		eTime = JsonUtils.getString(mObject, "event_end_date_time");

		this.setStartDate(sTime);
		this.setEndDate(eTime);

		this.setVenuTitle(JsonUtils.getString(mObject, "venue_title"));
		// Both setters write event_android_image_link, so the image URL and the logo image are
		// always the same value.
		this.setImageURL(JsonUtils.getString(mObject,
				"event_android_image_link"));
		this.setLogoImage(JsonUtils.getString(mObject,
				"event_android_image_link"));

	}

	public EventsData() {
	}

	public String getEventTitle() {
		return eventTitle;
	}

	public void setEventTitle(String eventTitle) {
		this.eventTitle = eventTitle;
	}

	/**
	 * Backs both getTitle/setTitle and getEventTitle/setEventTitle.
	 */
	private String eventTitle;

	/**
	 * Returns 0 for null; a non-numeric string throws NumberFormatException. For example,
	 * "1500000000" gives 1500000000000.
	 */
	public long getStartDateInMillis() {
		return startDate == null ? 0 : Long.valueOf(startDate) * 1000;
	}

	public long getEndDateInMillis() {
		return endDate == null ? 0 : Long.valueOf(endDate) * 1000;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getVenuTitle() {
		return venuTitle;
	}

	public void setVenuTitle(String venuTitle) {
		this.venuTitle = venuTitle;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public String getImageURL() {
		return event_android_image_link;
	}

	public void setImageURL(String imageURL) {
		this.event_android_image_link = imageURL;
	}

	public String getImageTitle() {
		return imageTitle;
	}

	public void setImageTitle(String imageTitle) {
		this.imageTitle = imageTitle;
	}

	public String getLogoImage() {
		return event_android_image_link;
	}

	public void setLogoImage(String logoImage) {
		this.event_android_image_link = logoImage;
	}

	private String startDate;
	private String venuTitle;
	private String endDate;
	private String eventId;
	private String imageTitle;
	private String event_android_image_link;
	private String position;

	public String getTitle() {
		return eventTitle;
	}

	public Spanned getTitleHtml() {
		// A null or empty title is replaced in the field itself, so after this call getTitle
		// returns "" instead of null.
		if (TextUtils.isEmpty(eventTitle)) {
			eventTitle = "";
		}
		return Html.fromHtml(eventTitle);

	}

	public void setTitle(String title) {
		this.eventTitle = title;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

}
