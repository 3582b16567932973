/*
 * Caches every view of one accommodation list row, each found once by id under the row's root, so
 * code filling the row sets fields directly rather than searching the view tree on each bind.
 */
package com.app.wantlist.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.app.wantlist.R;

/** Binding of res/layout/row_accommodation.xml. */
public class RowAccommodationBinding extends AppBinding {
    public final FrameLayout flContainer;
    public final ImageView ivProperty;
    public final ImageView ivLike;
    public final TextView tvPropertyName;
    public final TextView tvCategory;
    public final TextView tvPrice;
    public final TextView tvPriceDiscount;
    public final TextView tvInstantBooking;
    public final TextView tvRating;
    /**
     * The rating appears twice: tvRating is plain text and rbRating is the RatingBar widget, so
     * both must be set to show one rating.
     */
    public final RatingBar rbRating;
    public final TextView tvLocation;

    /**
     * Built once per inflated row; each field is final and assigned only here, and a findViewById
     * result whose view is of another type throws ClassCastException at its assignment.
     */
    public RowAccommodationBinding(DataBindingComponent component, View root) {
        super(component, root);
        flContainer = root.findViewById(R.id.fl_container);
        ivProperty = root.findViewById(R.id.iv_property);
        ivLike = root.findViewById(R.id.iv_like);
        tvPropertyName = root.findViewById(R.id.tv_property_name);
        tvCategory = root.findViewById(R.id.tv_category);
        tvPrice = root.findViewById(R.id.tv_price);
        tvPriceDiscount = root.findViewById(R.id.tv_price_discount);
        tvInstantBooking = root.findViewById(R.id.tv_instant_booking);
        tvRating = root.findViewById(R.id.tv_rating);
        rbRating = root.findViewById(R.id.rb_rating);
        tvLocation = root.findViewById(R.id.tv_location);
    }
}
