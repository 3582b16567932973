/*
 * Extends CommonModel, so ApiCall parses even a refused reply into it, leaving countDataItem null.
 */
package com.app.wantlist.model;

import com.google.gson.annotations.SerializedName;

/** Reply of general.notificationCount and general.messageCount. */
public class CountModel extends CommonModel {
    @SerializedName("data")
    private CountDataItem countDataItem;

    public CountDataItem getCountDataItem() {
        return countDataItem;
    }
}
