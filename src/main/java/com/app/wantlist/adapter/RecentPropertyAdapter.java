package com.app.wantlist.adapter;

import android.content.Context;
import android.content.Intent;

import com.app.wantlist.activity.PropertyDetailActivity;
import com.app.wantlist.model.PropertyDataItem;

import java.util.List;

/**
 * Lists properties as cards (image, name, type, nightly price, rating) followed by one footer row
 * that holds a progress bar for paged loading. A card opens the property's detail screen.
 */
public class RecentPropertyAdapter extends ListingAdapter<PropertyDataItem> {

    public RecentPropertyAdapter(Context mContext, List<PropertyDataItem> propertyList) {
        super(mContext, propertyList);
    }

    @Override
    void bind(CardViewHolder holder, PropertyDataItem propertyDataItem) {
        holder.tvName.setText(propertyDataItem.getPropertyName());
        // Only the first property type is shown, as in the search list.
        if (propertyDataItem.getPropertyType() != null && propertyDataItem.getPropertyType().size() > 0) {
            holder.tvDetail.setText(propertyDataItem.getPropertyType().get(0));
        } else {
            holder.tvDetail.setText("");
        }
        holder.tvPrice.setText(propertyDataItem.getNightlyPrice());
        setRating(holder, propertyDataItem.getAverageRating());
        setImage(holder, propertyDataItem.getImageDataItems() != null && propertyDataItem.getImageDataItems().size() > 0
                ? propertyDataItem.getImageDataItems().get(0).getImageUrl() : "");
    }

    @Override
    Intent detailIntent(PropertyDataItem propertyDataItem) {
        Intent intent = new Intent(mContext, PropertyDetailActivity.class);
        intent.putExtra("id", String.valueOf(propertyDataItem.getId()));
        intent.putExtra("name", propertyDataItem.getPropertyName());
        return intent;
    }
}
