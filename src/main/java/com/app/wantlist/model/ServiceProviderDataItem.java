/*
 * Gson model of one provider in a list; all fields are text, and setIsFav is the only setter, for
 * changing the favourite flag on the held item.
 */
package com.app.wantlist.model;

import com.google.gson.annotations.SerializedName;

/** A service provider, as listed. */
public class ServiceProviderDataItem {
    @SerializedName("provider_id")
    private String providerId;

    @SerializedName("provider_name")
    private String providerName;

    @SerializedName("nick_name")
    private String nickName;

    @SerializedName("provider_image")
    private String providerImage;

    /**
     * Price as text; parse before arithmetic.
     */
    @SerializedName("fix_price")
    private String fixPrice;

    @SerializedName("average_rating")
    private String averageRating;

    @SerializedName("is_available")
    private String isAvailable;

    @SerializedName("is_fav")
    private String isFav;

    /**
     * Coordinates as text, null when absent; parse before use.
     */
    @SerializedName("latitude")
    private String latitude;

    @SerializedName("longitude")
    private String longitude;

    /**
     * The getter's name differs from the field's, so code reading providerId calls getProvider_id.
     */
    public String getProvider_id() {
        return providerId;
    }

    public String getProviderName() {
        return providerName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getProviderImage() {
        return providerImage;
    }

    public String getFixPrice() {
        return fixPrice;
    }

    public String getAverageRating() {
        return averageRating;
    }

    public String getIsAvailable() {
        return isAvailable;
    }

    public String getIsFav() {
        return isFav;
    }

    /**
     * Changes only this in-memory item; Gson sets fields by reflection, so parsing never calls it.
     */
    public void setIsFav(String isFav) {
        this.isFav = isFav;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
