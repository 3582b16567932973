/*
 * Gson target for the accommodation reply, holding a success flag and the list of accommodation
 * types.
 */
package com.app.wantlist.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** Reply of service.accommodation: the accommodation types. */
public class AccommodationModel {
    @SerializedName("status")
    private boolean status;

    /**
     * Stays null when the reply has no data key, since Gson leaves absent fields unset.
     */
    @SerializedName("data")
    private List<AccommodationDataItem> data;

    public boolean getStatus() {
        return status;
    }

    public List<AccommodationDataItem> getData() {
        return data;
    }
}
