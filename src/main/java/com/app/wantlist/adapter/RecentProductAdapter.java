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
import com.app.wantlist.activity.ProductDetailActivity;
import com.app.wantlist.databinding.FooterLoaderBinding;
import com.app.wantlist.helper.Validator;
import com.app.wantlist.model.ProductDataItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

/**
 * Lists products as cards (image, name, category, price, rating, distance) followed by one footer
 * row that holds a progress bar for paged loading. A card opens the product's detail screen.
 */
public class RecentProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int VIEW_TYPE_LOADER = 2;
    private Context mContext;
    private List<ProductDataItem> productList;
    private boolean showLoader = false;

    public RecentProductAdapter(Context mContext, List<ProductDataItem> productList) {
        this.mContext = mContext;
        this.productList = productList;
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
            final ProductDataItem productDataItem = productList.get(position);
            myViewHolder.tvName.setText(productDataItem.getProductName());
            myViewHolder.tvDetail.setText(productDataItem.getCategoryName());
            myViewHolder.tvLocation.setText(productDataItem.getDistance());

            // As in the search list: a discount other than empty or "0" is the price shown.
            if (!Validator.isEmpty(productDataItem.getDiscountedPrice()) && !productDataItem.getDiscountedPrice().equals("0")) {
                myViewHolder.tvPrice.setText(productDataItem.getDiscountedPrice());
            } else {
                myViewHolder.tvPrice.setText(productDataItem.getActualPrice());
            }

            if (!Validator.isEmpty(productDataItem.getAverageRating())) {
                myViewHolder.rbRating.setVisibility(View.VISIBLE);
                myViewHolder.rbRating.setRating(Float.parseFloat(productDataItem.getAverageRating()));
            } else {
                myViewHolder.rbRating.setVisibility(View.GONE);
            }

            // Only the first image is shown; none leaves the placeholder colour.
            if (productDataItem.getImageDataItems() != null && productDataItem.getImageDataItems().size() > 0
                    && !Validator.isEmpty(productDataItem.getImageDataItems().get(0).getImageUrl())) {
                Glide.with(mContext).load(productDataItem.getImageDataItems().get(0).getImageUrl())
                        .apply(new RequestOptions().placeholder(R.color.colorImagePlaceHolder))
                        .into(myViewHolder.ivImage);
            } else {
                myViewHolder.ivImage.setImageResource(R.color.colorImagePlaceHolder);
            }

            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ProductDetailActivity.class);
                    intent.putExtra("id", "" + productDataItem.getId());
                    intent.putExtra("name", "" + productDataItem.getProductName());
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
        if (productList == null) {
            return 0;
        }
        return productList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == productList.size()) {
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
        RatingBar rbRating;

        private MyViewHolder(View view) {
            super(view);
            ivImage = view.findViewById(R.id.iv_image);
            tvName = view.findViewById(R.id.tv_name);
            tvDetail = view.findViewById(R.id.tv_detail);
            tvPrice = view.findViewById(R.id.tv_price);
            tvLocation = view.findViewById(R.id.tv_location);
            rbRating = view.findViewById(R.id.rb_rating);
        }
    }
}
