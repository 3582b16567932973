package com.app.wantlist.model;

import com.google.gson.annotations.SerializedName;

/** Reply of general.notificationCount and general.messageCount. */
public class CountModel {
    @SerializedName("status")
    private boolean status;

    @SerializedName("data")
    private CountDataItem countDataItem;

    public boolean isStatus() {
        return status;
    }

    public CountDataItem getCountDataItem() {
        return countDataItem;
    }
}
