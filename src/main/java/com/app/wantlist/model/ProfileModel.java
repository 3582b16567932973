/*
 * Gson model of the profile reply; a refused reply reaches ApiCall's listener as a plain
 * CommonModel, not this class.
 */
package com.app.wantlist.model;

import com.google.gson.annotations.SerializedName;

/** Reply of auth.profile. */
public class ProfileModel {
    @SerializedName("status")
    private boolean status;

    @SerializedName("data")
    private ProfileDataItem profileDataItem;

    public boolean getStatus() {
        return status;
    }

    public ProfileDataItem getProfileDataItem() {
        return profileDataItem;
    }
}
