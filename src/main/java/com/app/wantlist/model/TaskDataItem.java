package com.app.wantlist.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** A booked service as handed between screens. */
public class TaskDataItem implements Serializable {
    @SerializedName("service_status")
    private String serviceStatus;

    public String getServiceStatus() {
        return serviceStatus;
    }
}
