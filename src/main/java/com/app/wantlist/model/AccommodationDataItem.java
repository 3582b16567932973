/*
 * Gson maps one accommodation entry's id and name into this object, and a spinner shows it through
 * toString.
 */
package com.app.wantlist.model;

import com.google.gson.annotations.SerializedName;

/** An accommodation type; a spinner shows it by its name. */
public class AccommodationDataItem {
    @SerializedName("id")
    private int id;

    @SerializedName("accommodation_name")
    private String accommodationName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setAccommodationName(String accommodationName) {
        this.accommodationName = accommodationName;
    }

    /**
     * ArrayAdapter shows each item's toString, so returning the name makes the spinner list names;
     * it is null when the reply lacked accommodation_name.
     */
    @Override
    public String toString() {
        return accommodationName;
    }
}
