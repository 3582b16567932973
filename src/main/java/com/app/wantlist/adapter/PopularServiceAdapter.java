package com.app.wantlist.adapter;

import android.content.Context;
import android.content.Intent;

import com.app.wantlist.activity.ServiceDetailActivity;
import com.app.wantlist.helper.Validator;
import com.app.wantlist.model.ServiceDataItem;

import java.util.List;

/**
 * Lists services as cards (image, name, provider, price, distance) followed by one footer row
 * that holds a progress bar for paged loading. A card opens the service's detail screen.
 */
public class PopularServiceAdapter extends ListingAdapter<ServiceDataItem> {

    public PopularServiceAdapter(Context mContext, List<ServiceDataItem> serviceList) {
        super(mContext, serviceList);
    }

    @Override
    void bind(CardViewHolder holder, ServiceDataItem serviceDataItem) {
        holder.tvName.setText(serviceDataItem.getServiceName());
        holder.tvDetail.setText(serviceDataItem.getProviderNickName());
        holder.tvPrice.setText(serviceDataItem.getFixPrice());
        holder.tvLocation.setText(serviceDataItem.getDistance());
        // The gallery's first picture, else the provider's photo.
        String image = "";
        if (serviceDataItem.getGalleryImageList() != null && serviceDataItem.getGalleryImageList().size() > 0) {
            image = serviceDataItem.getGalleryImageList().get(0).getImageUrl();
        }
        setImage(holder, Validator.isEmpty(image) ? serviceDataItem.getProviderImage() : image);
    }

    @Override
    Intent detailIntent(ServiceDataItem serviceDataItem) {
        Intent intent = new Intent(mContext, ServiceDetailActivity.class);
        intent.putExtra("id", "" + serviceDataItem.getServiceId());
        intent.putExtra("name", "" + serviceDataItem.getServiceName());
        return intent;
    }
}
