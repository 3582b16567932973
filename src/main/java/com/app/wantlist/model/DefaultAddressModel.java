/*
 * Gson model of the default-address reply; since it does not extend CommonModel, ApiCall delivers
 * it only for a reply whose status was true.
 */
package com.app.wantlist.model;

import com.google.gson.annotations.SerializedName;

/** Reply of user.get_default_address. */
public class DefaultAddressModel {
    @SerializedName("status")
    private boolean status;

    @SerializedName("data")
    private AddressDataItem addressDataItem;

    public boolean getStatus() {
        return status;
    }

    public AddressDataItem getAddressDataItem() {
        return addressDataItem;
    }
}
