/*
 * Gson model of the signed-in user record: userid is an int, while every other field, flags and
 * coordinates included, is kept as text. It has no setters, so values change only by parsing a new
 * reply.
 */
package com.app.wantlist.model;

import com.google.gson.annotations.SerializedName;

/** The signed-in user's data that the app keeps in its prefs. */
public class LoginDataItem {
    /**
     * Gson reads a JSON number or numeric string here; any other text throws JsonSyntaxException,
     * which ApiCall turns into its bad-reply failure, and a missing key leaves 0.
     */
    @SerializedName("userid")
    private int userid;

    @SerializedName("profile_image")
    private String profileImage;

    @SerializedName("first_name")
    private String firstName;

    @SerializedName("last_name")
    private String lastName;

    @SerializedName("contact_no")
    private String contactNo;

    @SerializedName("email")
    private String email;

    /**
     * Flags in this class are strings, so tests compare text, and a missing key gives null rather
     * than false.
     */
    @SerializedName("is_plan_purchased")
    private String isPlanPurchased;

    @SerializedName("country_code")
    private String countryCode;

    @SerializedName("is_age_verify")
    private String isAgeVerify;

    @SerializedName("latitude")
    private String latitude;

    @SerializedName("longitude")
    private String longitude;

    @SerializedName("is_two_factor_enable")
    private String isTwoFactorEnable;

    public int getUserid() {
        return userid;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getContactNo() {
        return contactNo;
    }

    public String getEmail() {
        return email;
    }

    public String getIsPlanPurchased() {
        return isPlanPurchased;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getIsAgeVerify() {
        return isAgeVerify;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getIsTwoFactorEnable() {
        return isTwoFactorEnable;
    }
}
