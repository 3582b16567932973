/*
 * Gson model of another user's profile, every field kept as text, with no setters.
 */
package com.app.wantlist.model;

import com.google.gson.annotations.SerializedName;

/** Another user's public profile. */
public class ProfileDataItem {
    @SerializedName("nick_name")
    private String nickName;

    @SerializedName("profile_image")
    private String profileImage;

    @SerializedName("is_available")
    private String isAvailable;

    @SerializedName("is_age_verify")
    private String isAgeVerify;

    /**
     * Rating as text; parse it before computing with it.
     */
    @SerializedName("average_rating")
    private String averageRating;

    /**
     * Unlike ServiceProviderDataItem's isFav, this flag has no setter, so the held profile keeps
     * the parsed value until reloaded.
     */
    @SerializedName("is_fav")
    private String isFav;

    public String getNickName() {
        return nickName;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public String getIsAvailable() {
        return isAvailable;
    }

    public String getIsAgeVerify() {
        return isAgeVerify;
    }

    public String getAverageRating() {
        return averageRating;
    }

    public String getIsFav() {
        return isFav;
    }
}
