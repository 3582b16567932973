package com.app.wantlist.model;

import com.google.gson.annotations.SerializedName;

/** Reply of service.trackserviceride: how far the provider still is. */
public class TrackPackageModel extends CommonModel {
    @SerializedName("data")
    private TrackPackageDataItem data;

    public TrackPackageDataItem getData() {
        return data;
    }

    public static class TrackPackageDataItem {
        /** Kilometres, as text (e.g. "3.6"). */
        @SerializedName("remaining_distance")
        private String remainingDistance;

        public String getRemainingDistance() {
            return remainingDistance;
        }
    }
}
