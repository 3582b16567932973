package com.app.wantlist.model;

import com.google.gson.annotations.SerializedName;

/** One delivery address. */
public class AddressDataItem {
    @SerializedName("id")
    private int id;

    public int getId() {
        return id;
    }
}
