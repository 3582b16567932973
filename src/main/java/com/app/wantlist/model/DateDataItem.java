/*
 * Wraps one date string unparsed; turning it into a date object is left to callers.
 */
package com.app.wantlist.model;

import com.google.gson.annotations.SerializedName;

/** A date, "dd/MM/yyyy". */
public class DateDataItem {
    @SerializedName("date")
    private String date;

    public String getDate() {
        return date;
    }
}
