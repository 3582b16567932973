/*
 * Wraps one product record; lacking a status field, it relies on ApiCall's flag for success.
 */
package com.app.wantlist.model;

import com.google.gson.annotations.SerializedName;

/** Reply of product.productDetails. */
public class ProductDetailModel {
    @SerializedName("data")
    private ProductDataItem productDataItem;

    public ProductDataItem getProductDataItem() {
        return productDataItem;
    }
}
