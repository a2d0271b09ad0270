/*
 * Builds one listing category from a JSON object: its id, its name, its default flag, and either a
 * list of HauntsListData read from a listing_details array or a server message when
 * listing_details is an object. Parse failures are swallowed, so the affected fields keep their
 * defaults and a partly broken object still yields an instance.
 */
package com.alratec.alton.illinois.fragments.provider.haunts;

import com.android.utils.JsonUtils;
import com.android.utils.bitmapfun.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HauntsCategoryData {

    private String category_id;
    private int default_category;
    private String category_name;
    private List<HauntsListData> mHauntsList = new ArrayList<HauntsListData>();
    private String message = "";

    public HauntsCategoryData() {

    }

    /**
     * Only the name is set; the id stays null, the default flag stays 0 and the list stays empty.
     */
    public HauntsCategoryData(String categoryname) {
        this.category_name = categoryname;
    }

    public HauntsCategoryData(JSONObject mhauntListJsonObject) {

        this.category_id = JsonUtils.getString(mhauntListJsonObject,"category_ID");

        this.category_name = JsonUtils.getString(mhauntListJsonObject,"category_name");
        // If default_category is missing or not an int, the field keeps 0 and isDefaultCateogry
        // returns false.
        try {
            this.default_category = mhauntListJsonObject.getInt("default_category");
        } catch (JSONException e) {
            if (Logger.DEBUG)
                e.printStackTrace();
        }

        try {

            // A missing listing_details makes get throw JSONException, which is caught below, so
            // the list stays empty and the message stays "".
            final Object object = mhauntListJsonObject.get("listing_details");
            if(object instanceof JSONObject){
                // No listings: the server sends a message object instead
                JSONObject jObject = (JSONObject) object;
                try {
                    setStr(jObject.getString("message"));
                } catch (Exception e) {

                }


            }else if (object instanceof JSONArray){
                JSONArray jArrayHauntsDetails = (JSONArray )object;
                // An element that is not a JSONObject makes getJSONObject throw, which ends the
                // loop; items parsed before it stay in the list.
                for (int indexHauntsdetailsCount = 0; indexHauntsdetailsCount < jArrayHauntsDetails.length(); indexHauntsdetailsCount++) {
                    JSONObject hauntInfoObj = jArrayHauntsDetails.getJSONObject(indexHauntsdetailsCount);
                    mHauntsList.add(new HauntsListData(hauntInfoObj));
                }
            }
        } catch (JSONException e) {
            if (Logger.DEBUG)
                e.printStackTrace();
        }

    }

    public String getStr() {
        return message;
    }

    public void setStr(String str) {
        this.message = str;
    }


    public String getId() {
        return this.category_id;
    }

    public String getCategoryName() {
        return this.category_name;
    }

    /**
     * Only the exact value 1 counts as default; 0, 2 or a missing key all give false.
     */
    public boolean isDefaultCateogry() {
        if (this.default_category == 1) {
            return true;
        } else return false;
    }

    /**
     * Returns the held list itself, so changes made by the caller show up in this object.
     */
    public List<HauntsListData> getListData() {
        return this.mHauntsList != null ? this.mHauntsList : new ArrayList<HauntsListData>();
    }
}
