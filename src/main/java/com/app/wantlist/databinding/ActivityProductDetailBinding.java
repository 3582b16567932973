/*
 * Binds the product detail layout's views to final fields in one pass. Unlike the bindings that
 * cast the root, this one finds coordinatorlayout by id, so the root may be any view as long as it
 * or a descendant carries that id. Toolbar, progress and no-data includes get nested bindings
 * built from their subtrees; every other field is a single findViewById.
 */
package com.app.wantlist.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.viewpager.widget.ViewPager;

import com.app.wantlist.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import de.hdodenhof.circleimageview.CircleImageView;

/** Binding of res/layout/activity_product_detail.xml. */
public class ActivityProductDetailBinding extends AppBinding {
    public final CoordinatorLayout coordinatorlayout;
    public final LayoutToolbarBinding tbView;
    public final LayoutProgressBinding layoutProgress;
    public final LayoutNoDataBinding layoutNodata;
    /**
     * The pager and the DotsIndicator are separate lookups; the binding does not attach the
     * indicator to the pager.
     */
    public final ViewPager vpProductImage;
    public final DotsIndicator dotsIndicator;
    public final ImageView ivLike;
    public final Button btnAddToCart;
    public final Button btnMessage;
    public final Button btnSubmit;
    public final LinearLayout llSeller;
    public final LinearLayout llSellerDetail;
    public final CircleImageView ivSellerProfile;
    /**
     * The dispute text field and its TextInputLayout come from separate ids; text is read from the
     * edit text, while errors go on the layout with setError.
     */
    public final TextInputEditText etDisputeReason;
    public final TextInputLayout tilDisputeReason;
    public final RatingBar rbRating;
    public final TextView tvRating;
    public final TextView tvBrandName;
    public final TextView tvCategory;
    public final TextView tvPrice;
    public final TextView tvSellerName;
    public final TextView tvDesc;
    public final TextView tvLocation;
    public final TextView tvDynamicValue;
    public final TextView tvNotAvailable;

    public ActivityProductDetailBinding(DataBindingComponent component, View root) {
        super(component, root);
        // findViewById checks the root itself first, so this works whether the CoordinatorLayout
        // is the root or nested; if no view has this id the field is null.
        coordinatorlayout = root.findViewById(R.id.coordinatorlayout);
        tbView = new LayoutToolbarBinding(component, root.findViewById(R.id.tb_view));
        layoutProgress = new LayoutProgressBinding(component, root.findViewById(R.id.layout_progress));
        layoutNodata = new LayoutNoDataBinding(component, root.findViewById(R.id.layout_nodata));
        // The remaining views are one lookup each, done once; a view whose class differs from the
        // field type throws ClassCastException at construction.
        vpProductImage = root.findViewById(R.id.vp_product_image);
        dotsIndicator = root.findViewById(R.id.dots_indicator);
        ivLike = root.findViewById(R.id.iv_like);
        btnAddToCart = root.findViewById(R.id.btn_add_to_cart);
        btnMessage = root.findViewById(R.id.btn_message);
        btnSubmit = root.findViewById(R.id.btn_submit);
        llSeller = root.findViewById(R.id.ll_seller);
        llSellerDetail = root.findViewById(R.id.ll_seller_detail);
        ivSellerProfile = root.findViewById(R.id.iv_seller_profile);
        etDisputeReason = root.findViewById(R.id.et_dispute_reason);
        tilDisputeReason = root.findViewById(R.id.til_dispute_reason);
        rbRating = root.findViewById(R.id.rb_rating);
        tvRating = root.findViewById(R.id.tv_rating);
        tvBrandName = root.findViewById(R.id.tv_brand_name);
        tvCategory = root.findViewById(R.id.tv_category);
        tvPrice = root.findViewById(R.id.tv_price);
        tvSellerName = root.findViewById(R.id.tv_seller_name);
        tvDesc = root.findViewById(R.id.tv_desc);
        tvLocation = root.findViewById(R.id.tv_location);
        tvDynamicValue = root.findViewById(R.id.tv_dynamic_value);
        // A plain TextView like the others; nothing in the binding sets its visibility.
        tvNotAvailable = root.findViewById(R.id.tv_not_available);
    }
}
