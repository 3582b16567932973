/*
 * Base for the card lists: subclasses supply bind and detailIntent, while this class owns the item
 * list, the footer row and the tap handling. Positions 0 to size-1 are cards and position size is
 * the footer, so with 3 items getItemCount gives 4 and position 3 is VIEW_TYPE_LOADER. The
 * footer's progress bar follows showLoader only when the footer is bound. The list is held by
 * reference, so a caller that adds a page adds to the same list and then notifies.
 */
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
import com.app.wantlist.databinding.FooterLoaderBinding;
import com.app.wantlist.helper.Validator;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

/**
 * Lists items as cards (image, name, detail, price, rating, location) followed by one footer row
 * that holds a progress bar for paged loading. A card opens the item's detail screen.
 */
abstract class ListingAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Any value other than 0 works, since cards get the default type 0 from the base
     * getItemViewType.
     */
    public static final int VIEW_TYPE_LOADER = 2;
    protected Context mContext;
    private List<T> itemList;
    /**
     * Read only when the footer row is bound, so it changes nothing on screen until that row is
     * bound again.
     */
    private boolean showLoader = false;

    ListingAdapter(Context mContext, List<T> itemList) {
        this.mContext = mContext;
        this.itemList = itemList;
    }

    /** Fills the card with the item. */
    abstract void bind(CardViewHolder holder, T item);

    /** The intent that opens the item's detail screen. */
    abstract Intent detailIntent(T item);

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // The footer uses data binding and cards a plain inflate, and onBindViewHolder tells them
        // apart by holder class.
        if (viewType == VIEW_TYPE_LOADER) {
            FooterLoaderBinding binding = DataBindingUtil.inflate(layoutInflater, R.layout.footer_loader, parent, false);
            return new LoaderViewHolder(binding);
        }
        return new CardViewHolder(layoutInflater.inflate(R.layout.item_listing, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LoaderViewHolder) {
            ((LoaderViewHolder) holder).footerLoaderBinding.pbFooter.setVisibility(showLoader ? View.VISIBLE : View.GONE);
        } else {
            // The listener captures the item bound now; binding the row again to another item
            // replaces the listener, so a tap always opens the item the card shows.
            final T item = itemList.get(position);
            bind((CardViewHolder) holder, item);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(detailIntent(item));
                }
            });
        }
    }

    /** Shows the rating when there is one. */
    void setRating(CardViewHolder holder, String rating) {
        if (!Validator.isEmpty(rating)) {
            holder.rbRating.setVisibility(View.VISIBLE);
            // The rating must be a number text, for example "4.5" draws four and a half stars.
            holder.rbRating.setRating(Float.parseFloat(rating));
        } else {
            holder.rbRating.setVisibility(View.GONE);
        }
    }

    /** Loads the image; none leaves the placeholder colour, so a recycled card never keeps another's picture. */
    void setImage(CardViewHolder holder, String image) {
        if (!Validator.isEmpty(image)) {
            Glide.with(mContext).load(image)
                    .apply(new RequestOptions().placeholder(R.color.colorImagePlaceHolder))
                    .into(holder.ivImage);
        } else {
            // Setting the resource directly replaces any earlier picture in this recycled view.
            holder.ivImage.setImageResource(R.color.colorImagePlaceHolder);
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
        if (itemList == null) {
            // A null list shows no rows, not even the footer, so getItemViewType is never asked
            // for a position while the list is null.
            return 0;
        }
        return itemList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The row just past the last card, for example position 3 with 3 items, is the footer.
        if (position == itemList.size()) {
            return VIEW_TYPE_LOADER;
        }
        return super.getItemViewType(position);
    }

    private static class LoaderViewHolder extends RecyclerView.ViewHolder {
        FooterLoaderBinding footerLoaderBinding;

        private LoaderViewHolder(FooterLoaderBinding footerLoaderBinding) {
            super(footerLoaderBinding.getRoot());
            this.footerLoaderBinding = footerLoaderBinding;
        }
    }

    /**
     * Package-private and static so that subclasses' bind can set these views directly.
     */
    static class CardViewHolder extends RecyclerView.ViewHolder {
        ImageView ivImage;
        TextView tvName, tvDetail, tvPrice, tvLocation;
        RatingBar rbRating;

        private CardViewHolder(View view) {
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
