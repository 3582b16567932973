package com.app.wantlist.model;

import com.google.gson.annotations.SerializedName;

/** Any reply's status and message; the parsed form of every refused request. */
public class CommonModel {
    @SerializedName("status")
    private boolean status;

    @SerializedName("message")
    private String message;

    @SerializedName("response_code")
    private String responseCode;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getResponseCode() {
        return responseCode;
    }
}
