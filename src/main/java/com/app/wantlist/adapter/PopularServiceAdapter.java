package com.app.wantlist.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.app.wantlist.R;
import com.app.wantlist.activity.ServiceDetailActivity;
import com.app.wantlist.databinding.FooterLoaderBinding;
import com.app.wantlist.helper.Validator;
import com.app.wantlist.model.ServiceDataItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

/**
 * Lists services as cards (image, name, provider, price, distance) followed by one footer row
 * that holds a progress bar for paged loading. A card opens the service's detail screen.
 */
public class PopularServiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int VIEW_TYPE_LOADER = 2;
    private Context mContext;
    private List<ServiceDataItem> serviceList;
    private boolean showLoader = false;

    public PopularServiceAdapter(Context mContext, List<ServiceDataItem> serviceList) {
        this.mContext = mContext;
        this.serviceList = serviceList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_LOADER) {
            FooterLoaderBinding binding = DataBindingUtil.inflate(layoutInflater, R.layout.footer_loader, parent, false);
            return new LoaderViewHolder(binding);
        } else {
            return new MyViewHolder(layoutInflater.inflate(R.layout.item_listing, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LoaderViewHolder) {
            ((LoaderViewHolder) holder).footerLoaderBinding.pbFooter.setVisibility(showLoader ? View.VISIBLE : View.GONE);
        } else if (holder instanceof MyViewHolder) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            final ServiceDataItem serviceDataItem = serviceList.get(position);
            myViewHolder.tvName.setText(serviceDataItem.getServiceName());
            myViewHolder.tvDetail.setText(serviceDataItem.getProviderNickName());
            myViewHolder.tvPrice.setText(serviceDataItem.getFixPrice());
            myViewHolder.tvLocation.setText(serviceDataItem.getDistance());

            // The gallery's first picture, else the provider's photo, else the placeholder colour,
            // so a recycled row never keeps another service's picture.
            String image = "";
            if (serviceDataItem.getGalleryImageList() != null && serviceDataItem.getGalleryImageList().size() > 0) {
                image = serviceDataItem.getGalleryImageList().get(0).getImageUrl();
            }
            if (Validator.isEmpty(image)) {
                image = serviceDataItem.getProviderImage();
            }
            if (!Validator.isEmpty(image)) {
                Glide.with(mContext).load(image)
                        .apply(new RequestOptions().placeholder(R.color.colorImagePlaceHolder))
                        .into(myViewHolder.ivImage);
            } else {
                myViewHolder.ivImage.setImageResource(R.color.colorImagePlaceHolder);
            }

            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ServiceDetailActivity.class);
                    intent.putExtra("id", "" + serviceDataItem.getServiceId());
                    intent.putExtra("name", "" + serviceDataItem.getServiceName());
                    mContext.startActivity(intent);
                }
            });
        }
    }

    /**
     * This only stores the flag. The caller must notify the adapter for the footer to change.
     */
    public void showLoading(boolean status) {
        showLoader = status;
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer loader.
        if (serviceList == null) {
            return 0;
        }
        return serviceList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == serviceList.size()) {
            return VIEW_TYPE_LOADER;
        }
        return super.getItemViewType(position);
    }

    private class LoaderViewHolder extends RecyclerView.ViewHolder {
        FooterLoaderBinding footerLoaderBinding;

        private LoaderViewHolder(FooterLoaderBinding footerLoaderBinding) {
            super(footerLoaderBinding.getRoot());
            this.footerLoaderBinding = footerLoaderBinding;
        }
    }

    private class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivImage;
        TextView tvName, tvDetail, tvPrice, tvLocation;

        private MyViewHolder(View view) {
            super(view);
            ivImage = view.findViewById(R.id.iv_image);
            tvName = view.findViewById(R.id.tv_name);
            tvDetail = view.findViewById(R.id.tv_detail);
            tvPrice = view.findViewById(R.id.tv_price);
            tvLocation = view.findViewById(R.id.tv_location);
        }
    }
}
