/*
 * Gives each row of a RecyclerView one ImageDataItem: onCreateViewHolder inflates
 * item_gallery_image, and onBindViewHolder asks Glide to load that item's URL into the holder's
 * ImageView, showing the placeholder colour until it arrives. The list is held by reference and a
 * null list counts as empty.
 */
package com.app.wantlist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.wantlist.R;
import com.app.wantlist.model.ImageDataItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

/**
 * The pictures of a service's gallery, one ImageView each.
 */
public class ServiceGalleryAdapter extends RecyclerView.Adapter<ServiceGalleryAdapter.MyViewHolder> {

    private Context mContext;
    private List<ImageDataItem> imageList;

    public ServiceGalleryAdapter(Context mContext, List<ImageDataItem> imageList) {
        this.mContext = mContext;
        this.imageList = imageList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // A new Glide load into a recycled view replaces the request made for its earlier row, so
        // a fast scroll does not leave the previous row's picture in place.
        Glide.with(mContext).load(imageList.get(position).getImageUrl())
                .apply(new RequestOptions().placeholder(R.color.colorImagePlaceHolder))
                .into(holder.ivGallery);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows, so the adapter can be attached before the gallery is loaded.
        return imageList == null ? 0 : imageList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivGallery;

        private MyViewHolder(View view) {
            super(view);
            ivGallery = view.findViewById(R.id.iv_gallery);
        }
    }
}
