/*
 * Gson model of one property in a list page; every scalar, prices and coordinates included, is
 * text, and setIsLike is the only way to change a parsed value.
 */
package com.app.wantlist.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A property, as listed. */
public class PropertyDataItem {
    @SerializedName("id")
    private String id;

    @SerializedName("property_name")
    private String propertyName;

    /**
     * A list of type names here, while the detail record carries a single propertyTypeName string.
     */
    @SerializedName("property_type")
    private List<String> propertyType;

    @SerializedName("image_data_items")
    private List<ImageDataItem> imageDataItems;

    /**
     * Nightly and actual prices are both text; parse them before any arithmetic or comparison.
     */
    @SerializedName("nightly_price")
    private String nightlyPrice;

    @SerializedName("actual_price")
    private String actualPrice;

    @SerializedName("instant_booking")
    private String instantBooking;

    @SerializedName("average_rating")
    private String averageRating;

    @SerializedName("is_like")
    private String isLike;

    /**
     * Text coordinates; parse with Double.parseDouble, which throws on null, before use.
     */
    @SerializedName("latitude")
    private String latitude;

    @SerializedName("longitude")
    private String longitude;

    public String getId() {
        return id;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public List<String> getPropertyType() {
        return propertyType;
    }

    public List<ImageDataItem> getImageDataItems() {
        return imageDataItems;
    }

    public String getNightlyPrice() {
        return nightlyPrice;
    }

    public String getActualPrice() {
        return actualPrice;
    }

    public String getInstantBooking() {
        return instantBooking;
    }

    public String getAverageRating() {
        return averageRating;
    }

    public String getIsLike() {
        return isLike;
    }

    /**
     * Updates this in-memory item only; the detail record is a separate object with its own
     * isLike.
     */
    public void setIsLike(String isLike) {
        this.isLike = isLike;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
