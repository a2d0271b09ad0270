/*
 * Holds one tour record read from a JSON object with tour_ keys, and formats its address as a full
 * comma-joined line or a shorter city, state and zip line, along with a formatted phone.
 */
package com.alratec.alton.illinois.fragments.provider.tours;

import android.text.TextUtils;

import com.android.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ToursData {
    private String toursId;
    private String tourTitle;
    private String image;
    private String address1;
    private String address2;
    private String city;
    private String state;
    private String zipcode;
    private String phone;

    /**
     * The no-arg constructor leaves every field null, so getFullAddress and getAddressCSZ then
     * return "".
     */
    public ToursData() {
    }

    /**
     * Unlike the haunt classes, this constructor has no try block, so any exception from
     * JsonUtils.getString reaches the caller.
     */
    public ToursData(JSONObject mDataObj) {
        setToursId(JsonUtils.getString(mDataObj, "tour_ID"));
        setTourTitle(JsonUtils.getString(mDataObj, "tour_title"));
        setImage(JsonUtils.getString(mDataObj, "tour_android_image_link"));
        setAddress1(JsonUtils.getString(mDataObj, "tour_street_address_1"));
        setAddress2(JsonUtils.getString(mDataObj, "tour_street_address_2"));
        setCity(JsonUtils.getString(mDataObj, "tour_city"));
        setState(JsonUtils.getString(mDataObj, "tour_state"));
        setZipcode(JsonUtils.getString(mDataObj, "tour_zipcode"));
        setPhone(JsonUtils.getString(mDataObj, "tour_phone"));
    }

    public String getToursId() {
        return toursId;
    }

    public void setToursId(String toursId) {
        this.toursId = toursId;
    }

    public String getTourTitle() {
        return tourTitle;
    }

    public void setTourTitle(String tourTitle) {
        this.tourTitle = tourTitle;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    /**
     * Adds each part that TextUtils.isEmpty finds neither null nor empty, then joins them with ",
     * ". For example, address1 "12 Main St", address2 null, city "Springfield", state "IL" and
     * zipcode "" give "12 Main St, Springfield, IL". When every part is empty the result is "".
     */
    public String getFullAddress() {
        List<String> mAddress = new ArrayList<>();
        if (!TextUtils.isEmpty(address1)) {
            mAddress.add(address1);
        }
        if (!TextUtils.isEmpty(address2)) {
            mAddress.add(address2);
        }
        if (!TextUtils.isEmpty(city)) {
            mAddress.add(city);
        }
        if (!TextUtils.isEmpty(state)) {
            mAddress.add(state);
        }
        if (!TextUtils.isEmpty(zipcode)) {
            mAddress.add(zipcode);
        }
        return TextUtils.join(", ", mAddress);
    }

    /**
     * Skips and joins parts the same way as getFullAddress but uses only city, state and zipcode,
     * so city "Springfield", an empty state and zipcode "12345" give "Springfield, 12345".
     */
    public String getAddressCSZ() {
        List<String> mAddress = new ArrayList<>();
        if (!TextUtils.isEmpty(city)) {
            mAddress.add(city);
        }
        if (!TextUtils.isEmpty(state)) {
            mAddress.add(state);
        }
        if (!TextUtils.isEmpty(zipcode)) {
            mAddress.add(zipcode);
        }
        return TextUtils.join(", ", mAddress);
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    /**
     * A null or empty phone is replaced by "" in the field itself before returning, so later reads
     * see "" instead of null. Otherwise the stored value is passed through
     * JsonUtils.formatedPhone, and the field itself stays unformatted.
     */
    public String getPhone() {
        if (!TextUtils.isEmpty(phone)) {
            return JsonUtils.formatedPhone(phone);
        } else phone = "";
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
