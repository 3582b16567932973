package com.app.wantlist.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.app.wantlist.model.AccommodationDataItem;

import java.util.ArrayList;

/**
 * Shows accommodation types in a spinner by their name (the item's text); the selected item is
 * the AccommodationDataItem itself.
 */
public class AccommodationAdapter extends ArrayAdapter<AccommodationDataItem> {

    public AccommodationAdapter(Context mContext, ArrayList<AccommodationDataItem> list) {
        super(mContext, android.R.layout.simple_spinner_item, list);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
