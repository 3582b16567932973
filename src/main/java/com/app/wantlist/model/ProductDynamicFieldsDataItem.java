package com.app.wantlist.model;

import com.google.gson.annotations.SerializedName;

/** One filled-in dynamic field of a product. */
public class ProductDynamicFieldsDataItem {
    @SerializedName("values")
    private String values;

    public String getValues() {
        return values;
    }
}
