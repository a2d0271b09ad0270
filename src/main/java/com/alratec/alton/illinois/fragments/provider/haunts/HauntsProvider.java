/*
 * Gson-mapped container for the "haunts" and "listing_categories" arrays of a response, exposing
 * only the first entry of each.
 */
package com.alratec.alton.illinois.fragments.provider.haunts;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HauntsProvider {

    @SerializedName("haunts")
    private List<HauntsData> mHauntsData;

    @SerializedName("listing_categories")
    private List<HauntsCategoryData> mCategoryData;


    public HauntsProvider() {
    }

    /**
     * Requires a non-empty list; an empty one throws IndexOutOfBoundsException.
     */
    public HauntsCategoryData getCategoryData() {
        return mCategoryData.get(0);
    }


    public HauntsData getHauntsData() {
        return mHauntsData.get(0);
    }
}
