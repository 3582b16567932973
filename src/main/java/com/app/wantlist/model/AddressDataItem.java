package com.app.wantlist.model;

import com.google.gson.annotations.SerializedName;

/** One delivery address. */
public class AddressDataItem {
    @SerializedName("id")
    private int id;
    @SerializedName("address")
    private String address;

    public int getId() {
        return id;
    }

    /** The street line that the address row shows. */
    public String getAddress() {
        return address;
    }
}
