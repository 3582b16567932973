/*
 * One page of service records plus lastPage; a missing last_page leaves 0 and a missing data key
 * leaves the list null.
 */
package com.app.wantlist.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A page of services. */
public class ServiceModel {
    @SerializedName("status")
    private boolean status;

    @SerializedName("last_page")
    private int lastPage;

    @SerializedName("data")
    private List<ServiceDataItem> serviceDataItems;

    /**
     * Reads the page's own status field, independent of ApiCall's flag.
     */
    public boolean isStatus() {
        return status;
    }

    public int getLastPage() {
        return lastPage;
    }

    public List<ServiceDataItem> getServiceDataItems() {
        return serviceDataItems;
    }
}
