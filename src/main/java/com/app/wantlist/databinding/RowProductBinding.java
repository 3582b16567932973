/*
 * Caches the views of a product list row, found once by id beneath the row's root; unlike the
 * accommodation and provider rows, its outer view is a CardView and it carries its own detail
 * button.
 */
package com.app.wantlist.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;

import com.app.wantlist.R;

/** Binding of res/layout/row_product.xml. */
public class RowProductBinding extends AppBinding {
    public final CardView cardView;
    public final ImageView ivProduct;
    public final ImageView ivLike;
    public final TextView tvProductName;
    public final TextView tvPrice;
    public final TextView tvPriceDiscount;
    public final TextView tvRating;
    public final RatingBar rbRating;
    public final TextView tvLocation;
    /**
     * The detail button is a separate field from the card, so a tap on it and a tap on the card
     * can be handled apart.
     */
    public final Button btnViewDetail;

    /**
     * findViewById returns the field's type through its generic result, so an id bound to a
     * different view type fails with ClassCastException here rather than later.
     */
    public RowProductBinding(DataBindingComponent component, View root) {
        super(component, root);
        cardView = root.findViewById(R.id.card_view);
        ivProduct = root.findViewById(R.id.iv_product);
        ivLike = root.findViewById(R.id.iv_like);
        tvProductName = root.findViewById(R.id.tv_product_name);
        tvPrice = root.findViewById(R.id.tv_price);
        tvPriceDiscount = root.findViewById(R.id.tv_price_discount);
        tvRating = root.findViewById(R.id.tv_rating);
        rbRating = root.findViewById(R.id.rb_rating);
        tvLocation = root.findViewById(R.id.tv_location);
        btnViewDetail = root.findViewById(R.id.btn_view_detail);
    }
}
