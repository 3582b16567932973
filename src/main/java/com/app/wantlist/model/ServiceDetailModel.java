package com.app.wantlist.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of service.serviceDetailPage and service.bookedServiceDetail. The booking screen keeps the
 * loaded reply here (setData) so that its tabs read the same booking through getInstance().
 */
public class ServiceDetailModel {
    private static ServiceDetailModel instance;

    @SerializedName("data")
    private ServiceDataItem serviceDataItem;

    public static ServiceDetailModel getInstance() {
        return instance;
    }

    public static void setData(ServiceDetailModel serviceDetailModel) {
        instance = serviceDetailModel;
    }

    public ServiceDataItem getServiceDataItem() {
        return serviceDataItem;
    }
}
