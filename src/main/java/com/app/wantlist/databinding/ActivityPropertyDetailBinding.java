/*
 * Binds the property detail layout to final fields, each resolved once in the constructor.
 * coordinatorlayout is looked up by id rather than cast from the root, and the toolbar, progress
 * and no-data includes get nested bindings from their subtrees. The layout has two pagers, an
 * image pager with a DotsIndicator and a detail pager with a TabLayout; the binding links neither
 * pair.
 */
package com.app.wantlist.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.viewpager.widget.ViewPager;

import com.app.wantlist.R;
import com.google.android.material.tabs.TabLayout;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import de.hdodenhof.circleimageview.CircleImageView;

/** Binding of res/layout/activity_property_detail.xml. */
public class ActivityPropertyDetailBinding extends AppBinding {
    public final CoordinatorLayout coordinatorlayout;
    public final LayoutToolbarBinding tbView;
    public final LayoutProgressBinding layoutProgress;
    public final LayoutNoDataBinding layoutNodata;
    /**
     * Field and id keep the product naming; the id only has to exist in this layout, and R.id
     * values are shared across layouts, so the same id in the product layout is no conflict.
     */
    public final ViewPager vpProductImage;
    public final DotsIndicator dotsIndicator;
    public final TabLayout tabProperty;
    public final ViewPager vpDetail;
    public final ImageView ivLike;
    public final CircleImageView ivProfile;
    /**
     * flBookNow is a FrameLayout, not a Button, so click listeners go on the frame.
     */
    public final FrameLayout flBookNow;
    public final Button btnMessage;
    public final LinearLayout llUser;
    public final RatingBar rbRating;
    public final TextView tvRating;
    public final TextView tvPropertyType;
    public final TextView tvPropertyName;
    /**
     * Spelled Nighly in both field and id; the id must match the layout's.
     */
    public final TextView tvNighlyPrice;
    public final TextView tvBathroom;
    public final TextView tvBedroom;
    public final TextView tvAccommodation;
    public final TextView tvLocation;
    public final TextView tvUserName;
    public final TextView tvPhone;

    public ActivityPropertyDetailBinding(DataBindingComponent component, View root) {
        super(component, root);
        // The id lookup includes the root itself, so the CoordinatorLayout may be the root or
        // nested; with no such id the field stays null.
        coordinatorlayout = root.findViewById(R.id.coordinatorlayout);
        tbView = new LayoutToolbarBinding(component, root.findViewById(R.id.tb_view));
        layoutProgress = new LayoutProgressBinding(component, root.findViewById(R.id.layout_progress));
        layoutNodata = new LayoutNoDataBinding(component, root.findViewById(R.id.layout_nodata));
        // Each findViewById runs once over the full tree; a wrong view class fails the generic
        // cast here.
        vpProductImage = root.findViewById(R.id.vp_product_image);
        dotsIndicator = root.findViewById(R.id.dots_indicator);
        tabProperty = root.findViewById(R.id.tab_property);
        vpDetail = root.findViewById(R.id.vp_detail);
        ivLike = root.findViewById(R.id.iv_like);
        ivProfile = root.findViewById(R.id.iv_profile);
        flBookNow = root.findViewById(R.id.fl_book_now);
        btnMessage = root.findViewById(R.id.btn_message);
        llUser = root.findViewById(R.id.ll_user);
        rbRating = root.findViewById(R.id.rb_rating);
        tvRating = root.findViewById(R.id.tv_rating);
        tvPropertyType = root.findViewById(R.id.tv_property_type);
        tvPropertyName = root.findViewById(R.id.tv_property_name);
        tvNighlyPrice = root.findViewById(R.id.tv_nighly_price);
        tvBathroom = root.findViewById(R.id.tv_bathroom);
        tvBedroom = root.findViewById(R.id.tv_bedroom);
        tvAccommodation = root.findViewById(R.id.tv_accommodation);
        tvLocation = root.findViewById(R.id.tv_location);
        tvUserName = root.findViewById(R.id.tv_user_name);
        tvPhone = root.findViewById(R.id.tv_phone);
    }
}
