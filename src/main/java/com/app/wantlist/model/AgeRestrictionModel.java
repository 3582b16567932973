package com.app.wantlist.model;

import com.google.gson.annotations.SerializedName;

/** Reply of auth.get_age_restrict_category_status. */
public class AgeRestrictionModel {
    @SerializedName("status")
    private boolean status;

    @SerializedName("data")
    private AgeRestrictionDataItem ageRestrictionDataItem;

    public boolean isStatus() {
        return status;
    }

    public AgeRestrictionDataItem getAgeRestrictionDataItem() {
        return ageRestrictionDataItem;
    }
}
