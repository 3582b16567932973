/*
 * Gson target for the delivery address reply, pairing a success flag with the list of the user's
 * addresses.
 */
package com.app.wantlist.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** Reply of product.getDeliveryAddress: the user's delivery addresses. */
public class AddressModel {
    @SerializedName("status")
    private boolean status;

    /**
     * The JSON key is data, not the field name; Gson follows the annotation, so renaming the field
     * leaves parsing unchanged while changing the string breaks it.
     */
    @SerializedName("data")
    private List<AddressDataItem> addressDataItemList;

    public boolean getStatus() {
        return status;
    }

    public List<AddressDataItem> getAddressDataItemList() {
        return addressDataItemList;
    }
}
