package com.app.wantlist.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of property.propertyDetail. The detail screen keeps the loaded reply here (setData) for
 * its tabs, which read it through getInstance(), and drops it when the screen is left (clear).
 */
public class PropertyDetailModel {
    private static PropertyDetailModel instance;

    @SerializedName("data")
    private PropertyDetailDataItem data;

    public static PropertyDetailModel getInstance() {
        return instance;
    }

    public static void setData(PropertyDetailModel propertyDetailModel) {
        instance = propertyDetailModel;
    }

    public static void clear() {
        instance = null;
    }

    public PropertyDetailDataItem getData() {
        return data;
    }
}
