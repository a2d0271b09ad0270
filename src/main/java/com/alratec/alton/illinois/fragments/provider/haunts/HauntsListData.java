/*
 * Holds one listing inside a category, parsed from a JSON object with listing_ keys plus a
 * haunted_site value, and exposes it through IHauntsData. The constructor copies each key into a
 * string field, mostly through setters. Coordinates stay as text until getLatitude or getLongitude
 * parse them, and those return 0.0 when parsing fails. Unlike the other setters, setTitle and
 * setImage return this so calls can be chained. HauntsCategoryData creates one instance for each
 * element of its listing_details array.
 */
package com.alratec.alton.illinois.fragments.provider.haunts;

import com.android.utils.JsonUtils;

import org.json.JSONObject;

public class HauntsListData  implements IHauntsData{

    private String listing_ID;
    private String listing_title;
    private String listing_android_image_link;
    private String listing_street_address_1;
    private String listing_street_address_2;
    private String listing_city;
    private String state;
    private String zipcode;
    private String latitude;
    private String longitude;
    private String phone;
    private String isHaunt;


   /**
    * Any exception while copying is printed and skips the assignments after it, leaving those
    * fields null; the image link is assigned directly rather than through setImage.
    */
   public HauntsListData(JSONObject mDataObject){
       try {
           setListingTitle(JsonUtils.getString(mDataObject, "listing_title"));
           listing_android_image_link = JsonUtils.getString(mDataObject, "listing_android_image_link");
           setListingID(JsonUtils.getString(mDataObject, "listing_ID"));
           setListingTitle(JsonUtils.getString(mDataObject, "listing_title"));
           setListing_street_address_1(JsonUtils.getString(mDataObject, "listing_street_address_1"));
           setAddress2(JsonUtils.getString(mDataObject, "listing_street_address_2"));
           setCity(JsonUtils.getString(mDataObject, "listing_city"));
           setState(JsonUtils.getString(mDataObject, "listing_state"));
           setZipcode(JsonUtils.getString(mDataObject, "listing_zipcode"));
           setPhone(JsonUtils.getString(mDataObject, "listing_phone"));
           setState(JsonUtils.getString(mDataObject, "listing_state"));
           setLatitude(JsonUtils.getString(mDataObject, "listing_latitude"));
           setLongitude(JsonUtils.getString(mDataObject, "listing_longitude"));
           // haunted_site is kept as raw text; nothing here turns it into a boolean.
           setIsHaunt(JsonUtils.getString(mDataObject, "haunted_site"));
       } catch (Exception e) {
          e.printStackTrace();
       }

    }

    /**
     * The IHauntsData title delegates to the listing_title value.
     */
    @Override
    public String getTitle() {
        return getListingTitle();
    }

    @Override
    public String getImage() {
        return listing_android_image_link;
    }

    /**
     * Returns this for chaining, as in data.setTitle(t).setImage(u).
     */
    public HauntsListData setTitle(String titleStr) {
        setListingTitle(titleStr);
        return this;
    }

    public HauntsListData setImage(String locationStr) {
        listing_android_image_link = locationStr;
        return this;
    }

    public String getListingID() {
        return listing_ID;
    }

    public void setListingID(String listing_ID) {
        this.listing_ID = listing_ID;
    }

    public String getListingTitle() {
        return listing_title;
    }

    public void setListingTitle(String listing_title) {
        this.listing_title = listing_title;
    }


    @Override
    public String getAddress1() {
        return listing_street_address_1;
    }
    public void setListing_street_address_1(String listing_street_address_1) {
        this.listing_street_address_1 = listing_street_address_1;
    }

    @Override
    public String getAddress2() {
        return listing_street_address_2;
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
     * Parses the stored text on each call: "12.5" gives 12.5, and null or unparsable text is
     * caught and gives 0.0.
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
     * Follows the same rule as getLatitude: a missing or unparsable value reads as 0.0, which
     * looks the same as a real zero.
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

    /**
     * The IHauntsData id is the listing_ID value.
     */
    @Override
    public String getId() {
        return getListingID();
    }

    /**
     * Returns the haunted_site text as received, or null when the constructor stopped before
     * reaching it.
     */
    public String getIsHaunt(){
        return isHaunt;
    }
    public void setIsHaunt(String isHaunt) {
        this.isHaunt = isHaunt;
    }

}
