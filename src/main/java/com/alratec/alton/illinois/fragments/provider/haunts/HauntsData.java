/*
 * Holds one haunt record built from a JSON object whose keys carry the haunt_ prefix, and exposes
 * it through IHauntsData as well as its own getters and setters. The JSON constructor copies each
 * key into a string field through the setters. Coordinates are kept as text and are parsed to
 * double only when read, with absent or unparsable values reading as 0.0. Any exception while
 * copying is printed and stops the remaining assignments, leaving the later fields null.
 */
package com.alratec.alton.illinois.fragments.provider.haunts;

import com.android.utils.JsonUtils;

import org.json.JSONObject;

public class HauntsData implements IHauntsData {
    private String haunt_ID;
    private String haunt_title;
    private String haunt_android_image_link;
    private String listing_street_address_1;
    private String listing_street_address_2;
    private String listing_city;
    private String state;
    private String zipcode;
    private String latitude;
    private String longitude;
    private String phone;
    /**
     * The IHauntsData title comes from the haunt_title value.
     */
    @Override
    public String getTitle() {
        return getHauntTitle();
    }

    @Override
    public String getAddress1() {
        return listing_street_address_1;
    }

    @Override
    public String getAddress2() {
        return listing_street_address_2;
    }

    /**
     * The no-arg constructor leaves every field null; callers fill it through the setters.
     */
    public HauntsData() {
    }

    /**
     * Each value is read by JsonUtils.getString and stored as is; the keys haunt_street_address_1
     * and haunt_street_address_2 land in the fields that getAddress1 and getAddress2 return.
     */
    public HauntsData(JSONObject mDataObject) {
        try {
            setHauntID(   JsonUtils.getString(mDataObject, "haunt_ID"));
            setHauntTitle(JsonUtils.getString(mDataObject, "haunt_title"));
            setImage(    JsonUtils.getString(mDataObject, "haunt_android_image_link"));
            setAddress1(  JsonUtils.getString(mDataObject, "haunt_street_address_1"));
            setAddress2(  JsonUtils.getString(mDataObject, "haunt_street_address_2"));
            setCity(      JsonUtils.getString(mDataObject, "haunt_city"));
            setState(     JsonUtils.getString(mDataObject, "haunt_state"));
            setZipcode(   JsonUtils.getString(mDataObject, "haunt_zipcode"));
            setPhone(     JsonUtils.getString(mDataObject, "haunt_phone"));
            setState(     JsonUtils.getString(mDataObject, "haunt_state"));
            setLatitude(  JsonUtils.getString(mDataObject, "haunt_latitude"));
            setLongitude( JsonUtils.getString(mDataObject, "haunt_longitude"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public String getImage() {
        return haunt_android_image_link;
    }

    @Override
    public String getId() {
        return haunt_ID;
    }

    public void setAddress1(String address) {
        this.listing_street_address_1 = address;
    }

    public String getHauntID() {
        return haunt_ID;
    }

    public void setHauntID(String haunt_ID) {
        this.haunt_ID = haunt_ID;
    }

    public String getHauntTitle() {
        return haunt_title;
    }

    public void setHauntTitle(String haunt_title) {
        this.haunt_title = haunt_title;
    }

    public void setImage(String location) {
        this.haunt_android_image_link = location;
    }

    public void setAddress2(String address2) {
        this.listing_street_address_2 = address2;
    }

    public String getCity() {
        return listing_city;
    }

    public void setCity(String city) {
        this.listing_city = city;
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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Parses the stored text on each call: "38.89" gives 38.89, while null throws
     * NullPointerException and "abc" throws NumberFormatException, and both are caught so the
     * result stays 0.0.
     */
    public double getLatitude() {
        double lati = 0.0;
        try {
            lati = Double.valueOf(latitude);
        } catch (Exception e) {

        }
        return lati;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    /**
     * Uses the same parsing as getLatitude: null, or any text Double.valueOf rejects, reads as
     * 0.0, so a caller cannot tell a missing value from a real zero.
     */
    public double getLongitude() {
        double lngi = 0.0;
        try {
            lngi = Double.valueOf(longitude);
        } catch (Exception e) {

        }
        return lngi;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
