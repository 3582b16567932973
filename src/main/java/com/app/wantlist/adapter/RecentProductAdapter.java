package com.app.wantlist.adapter;

import android.content.Context;
import android.content.Intent;

import com.app.wantlist.activity.ProductDetailActivity;
import com.app.wantlist.helper.Validator;
import com.app.wantlist.model.ProductDataItem;

import java.util.List;

/**
 * Lists products as cards (image, name, category, price, rating, distance) followed by one footer
 * row that holds a progress bar for paged loading. A card opens the product's detail screen.
 */
public class RecentProductAdapter extends ListingAdapter<ProductDataItem> {

    public RecentProductAdapter(Context mContext, List<ProductDataItem> productList) {
        super(mContext, productList);
    }

    @Override
    void bind(CardViewHolder holder, ProductDataItem productDataItem) {
        holder.tvName.setText(productDataItem.getProductName());
        holder.tvDetail.setText(productDataItem.getCategoryName());
        holder.tvLocation.setText(productDataItem.getDistance());
        // As in the search list: a discount other than empty or "0" is the price shown.
        if (!Validator.isEmpty(productDataItem.getDiscountedPrice()) && !productDataItem.getDiscountedPrice().equals("0")) {
            holder.tvPrice.setText(productDataItem.getDiscountedPrice());
        } else {
            holder.tvPrice.setText(productDataItem.getActualPrice());
        }
        setRating(holder, productDataItem.getAverageRating());
        // Only the first image is shown.
        setImage(holder, productDataItem.getImageDataItems() != null && productDataItem.getImageDataItems().size() > 0
                ? productDataItem.getImageDataItems().get(0).getImageUrl() : "");
    }

    @Override
    Intent detailIntent(ProductDataItem productDataItem) {
        Intent intent = new Intent(mContext, ProductDetailActivity.class);
        intent.putExtra("id", "" + productDataItem.getId());
        intent.putExtra("name", "" + productDataItem.getProductName());
        return intent;
    }
}
