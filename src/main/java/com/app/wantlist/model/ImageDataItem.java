/*
 * Holds one image URL as text; Serializable so lists of it can travel inside serialized service
 * records.
 */
package com.app.wantlist.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** One picture. */
public class ImageDataItem implements Serializable {
    @SerializedName("image_url")
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }
}
