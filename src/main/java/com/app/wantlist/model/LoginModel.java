/*
 * Gson model of the login and user-detail replies; since it does not extend CommonModel, ApiCall
 * hands a refused reply over as a plain CommonModel instead.
 */
package com.app.wantlist.model;

import com.google.gson.annotations.SerializedName;

/** Reply of auth.login and auth.checkUserDetails. */
public class LoginModel {
    @SerializedName("status")
    private boolean status;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private LoginDataItem loginDataItem;

    public boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public LoginDataItem getLoginDataItem() {
        return loginDataItem;
    }
}
