package com.app.wantlist.fragment;

import androidx.fragment.app.Fragment;

import com.app.wantlist.model.DateDataItem;
import com.app.wantlist.model.PropertyDetailModel;

import java.util.List;

/**
 * The calendar tab of the property detail screen; it shows nothing of its own. Its unavailable
 * dates come from the property detail that the screen stored in PropertyDetailModel.
 */
public class CalendarPropertyFragment extends Fragment {

    /**
     * The loaded property's unavailable dates ("dd/MM/yyyy"); null while no detail is stored.
     */
    public List<DateDataItem> getUnavailableDateList() {
        PropertyDetailModel propertyDetailModel = PropertyDetailModel.getInstance();
        if (propertyDetailModel == null || propertyDetailModel.getData() == null) {
            return null;
        }
        return propertyDetailModel.getData().getUnavailableDateList();
    }
}
