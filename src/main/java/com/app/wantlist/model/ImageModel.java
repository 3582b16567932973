/*
 * Gson model of the banner reply: a list of image items, null when "data" is missing.
 */
package com.app.wantlist.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** Reply of general.bannerImage. */
public class ImageModel {
    @SerializedName("data")
    private List<ImageDataItem> data;

    public List<ImageDataItem> getData() {
        return data;
    }
}
