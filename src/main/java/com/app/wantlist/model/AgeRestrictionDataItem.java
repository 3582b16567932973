/*
 * Gson fills three text flags about a user's age restriction from the reply, and the getters hand
 * them back unchanged.
 */
package com.app.wantlist.model;

import com.google.gson.annotations.SerializedName;

/** Age restriction state of a user, each a "y"/"n" flag. */
public class AgeRestrictionDataItem {
    /**
     * Kept as String rather than boolean because Gson reads the flag text as it is; a missing key
     * leaves the field null.
     */
    @SerializedName("enable")
    private String enable;

    @SerializedName("file_uploaded")
    private String fileUploaded;

    @SerializedName("is_age_verify")
    private String isAgeVerify;

    public String getEnable() {
        return enable;
    }

    public String getFileUploaded() {
        return fileUploaded;
    }

    public String getIsAgeVerify() {
        return isAgeVerify;
    }
}
