/*
 * Gson model for the age-restriction reply: status and message come from CommonModel, and the
 * "data" object fills ageRestrictionDataItem, null when refused.
 */
package com.app.wantlist.model;

import com.google.gson.annotations.SerializedName;

/** Reply of auth.get_age_restrict_category_status. */
public class AgeRestrictionModel extends CommonModel {
    @SerializedName("data")
    private AgeRestrictionDataItem ageRestrictionDataItem;

    public AgeRestrictionDataItem getAgeRestrictionDataItem() {
        return ageRestrictionDataItem;
    }
}
