/*
 * One page of product records plus lastPage; a missing last_page key leaves 0 and a missing data
 * key leaves the list null.
 */
package com.app.wantlist.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A page of products. */
public class ProductModel {
    @SerializedName("status")
    private boolean status;

    /**
     * Read as an int, so a non-numeric value makes Gson throw and ApiCall report a bad reply.
     */
    @SerializedName("last_page")
    private int lastPage;

    @SerializedName("data")
    private List<ProductDataItem> productDataItemList;

    public boolean isStatus() {
        return status;
    }

    public int getLastPage() {
        return lastPage;
    }

    public List<ProductDataItem> getProductDataItemList() {
        return productDataItemList;
    }
}
