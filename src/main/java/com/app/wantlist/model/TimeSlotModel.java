package com.app.wantlist.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** A fixed-time rate of a service. */
public class TimeSlotModel implements Serializable {
    @SerializedName("price")
    private String price;

    public String getPrice() {
        return price;
    }
}
