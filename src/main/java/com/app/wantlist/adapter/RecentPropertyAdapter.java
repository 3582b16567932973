package com.app.wantlist.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.app.wantlist.R;
import com.app.wantlist.activity.PropertyDetailActivity;
import com.app.wantlist.databinding.FooterLoaderBinding;
import com.app.wantlist.helper.Validator;
import com.app.wantlist.model.PropertyDataItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

/**
 * Lists properties as cards (image, name, type, nightly price, rating) followed by one footer row
 * that holds a progress bar for paged loading. A card opens the property's detail screen.
 */
public class RecentPropertyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int VIEW_TYPE_LOADER = 2;
    private Context mContext;
    private List<PropertyDataItem> propertyList;
    private boolean showLoader = false;

    public RecentPropertyAdapter(Context mContext, List<PropertyDataItem> propertyList) {
        this.mContext = mContext;
        this.propertyList = propertyList;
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
            final PropertyDataItem propertyDataItem = propertyList.get(position);
            myViewHolder.tvName.setText(propertyDataItem.getPropertyName());
            // Only the first property type is shown, as in the search list.
            if (propertyDataItem.getPropertyType() != null && propertyDataItem.getPropertyType().size() > 0) {
                myViewHolder.tvDetail.setText(propertyDataItem.getPropertyType().get(0));
            } else {
                myViewHolder.tvDetail.setText("");
            }
            myViewHolder.tvPrice.setText(propertyDataItem.getNightlyPrice());

            if (!Validator.isEmpty(propertyDataItem.getAverageRating())) {
                myViewHolder.rbRating.setVisibility(View.VISIBLE);
                myViewHolder.rbRating.setRating(Float.parseFloat(propertyDataItem.getAverageRating()));
            } else {
                myViewHolder.rbRating.setVisibility(View.GONE);
            }

            // Only the first image is shown; none leaves the placeholder colour.
            if (propertyDataItem.getImageDataItems() != null && propertyDataItem.getImageDataItems().size() > 0
                    && !Validator.isEmpty(propertyDataItem.getImageDataItems().get(0).getImageUrl())) {
                Glide.with(mContext).load(propertyDataItem.getImageDataItems().get(0).getImageUrl())
                        .apply(new RequestOptions().placeholder(R.color.colorImagePlaceHolder))
                        .into(myViewHolder.ivImage);
            } else {
                myViewHolder.ivImage.setImageResource(R.color.colorImagePlaceHolder);
            }

            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, PropertyDetailActivity.class);
                    intent.putExtra("id", String.valueOf(propertyDataItem.getId()));
                    intent.putExtra("name", propertyDataItem.getPropertyName());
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
        if (propertyList == null) {
            return 0;
        }
        return propertyList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == propertyList.size()) {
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
        TextView tvName, tvDetail, tvPrice;
        RatingBar rbRating;

        private MyViewHolder(View view) {
            super(view);
            ivImage = view.findViewById(R.id.iv_image);
            tvName = view.findViewById(R.id.tv_name);
            tvDetail = view.findViewById(R.id.tv_detail);
            tvPrice = view.findViewById(R.id.tv_price);
            rbRating = view.findViewById(R.id.rb_rating);
        }
    }
}
