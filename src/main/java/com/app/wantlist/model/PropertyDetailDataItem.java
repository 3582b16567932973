/*
 * Gson model of one property's full record, with three price tiers, room counts, host contact
 * fields and the dates it cannot be booked. Every scalar is text, and the two lists, images and
 * unavailable dates, are null when their keys are missing.
 */
package com.app.wantlist.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A property in detail. */
public class PropertyDetailDataItem {
    @SerializedName("id")
    private String id;

    @SerializedName("property_name")
    private String propertyName;

    /**
     * A single type name, unlike the list form in PropertyDataItem.
     */
    @SerializedName("property_type_name")
    private String propertyTypeName;

    @SerializedName("image_data_items")
    private List<ImageDataItem> imageDataItems;

    /**
     * Nightly, weekly and monthly prices are separate text fields; nothing here derives one from
     * another.
     */
    @SerializedName("nightly_price")
    private String nightlyPrice;

    @SerializedName("weekly_price")
    private String weeklyPrice;

    @SerializedName("monthly_price")
    private String monthlyPrice;

    /**
     * Room and occupant counts are text; parse to int before using them as limits.
     */
    @SerializedName("bedroom")
    private String bedroom;

    @SerializedName("bathroom")
    private String bathroom;

    @SerializedName("occupants")
    private String occupants;

    @SerializedName("location")
    private String location;

    @SerializedName("average_rating")
    private String averageRating;

    @SerializedName("is_like")
    private String isLike;

    @SerializedName("host_id")
    private String hostId;

    @SerializedName("host_name")
    private String hostName;

    @SerializedName("host_image")
    private String hostImage;

    /**
     * Contact number as text, kept with any formatting the server sends.
     */
    @SerializedName("host_contact_number")
    private String hostContactNumber;

    /**
     * Each entry holds one date as text in the day/month/year form noted on DateDataItem; parse
     * with that exact pattern, since day and month would swap under a month-first one.
     */
    @SerializedName("unavailable_date_list")
    private List<DateDataItem> unavailableDateList;

    public String getId() {
        return id;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public String getPropertyTypeName() {
        return propertyTypeName;
    }

    public List<ImageDataItem> getImageDataItems() {
        return imageDataItems;
    }

    public String getNightlyPrice() {
        return nightlyPrice;
    }

    public String getWeeklyPrice() {
        return weeklyPrice;
    }

    public String getMonthlyPrice() {
        return monthlyPrice;
    }

    public String getBedroom() {
        return bedroom;
    }

    public String getBathroom() {
        return bathroom;
    }

    public String getOccupants() {
        return occupants;
    }

    public String getLocation() {
        return location;
    }

    public String getAverageRating() {
        return averageRating;
    }

    public String getIsLike() {
        return isLike;
    }

    /**
     * Changes only this held record; a list item for the same property keeps its own value.
     */
    public void setIsLike(String isLike) {
        this.isLike = isLike;
    }

    public String getHostId() {
        return hostId;
    }

    public String getHostName() {
        return hostName;
    }

    public String getHostImage() {
        return hostImage;
    }

    public String getHostContactNumber() {
        return hostContactNumber;
    }

    public List<DateDataItem> getUnavailableDateList() {
        return unavailableDateList;
    }
}
