/*
 * Gives the booking detail screen one final field per view it uses, filled once in the constructor
 * from the inflated tree. The two included layouts, toolbar and progress, get their own bindings
 * built from their subtrees; every other view is a direct findViewById below the root. The root
 * itself doubles as the coordinatorlayout field, so the layout must start with a
 * CoordinatorLayout.
 */
package com.app.wantlist.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.viewpager.widget.ViewPager;

import com.app.wantlist.R;
import com.google.android.material.tabs.TabLayout;

import de.hdodenhof.circleimageview.CircleImageView;

/** Binding of res/layout/activity_booking_detail.xml. */
public class ActivityBookingDetailBinding extends AppBinding {
    public final CoordinatorLayout coordinatorlayout;
    public final LayoutToolbarBinding tbView;
    public final LayoutProgressBinding layoutProgress;
    /**
     * Each button is its own lookup; nothing here links a button to the LinearLayout rows below,
     * since that depends only on how the XML nests them.
     */
    public final Button btnBookNow;
    public final Button btnAcceptService;
    public final Button btnRejectService;
    public final Button btnExtendService;
    /**
     * Field and id both keep the spelling Serivce; the id must match the layout's id, so renaming
     * it means changing the XML too.
     */
    public final Button btnEndSerivce;
    public final Button btnTrackService;
    public final Button btnCancel;
    public final Button btnRaiseDispute;
    public final FrameLayout flTrackService;
    public final LinearLayout llAcceptRejectButton;
    public final LinearLayout llExtendEndButton;
    public final LinearLayout llCancelButton;
    public final LinearLayout llCustomer;
    public final LinearLayout llProvider;
    public final CircleImageView ivCustomer;
    public final CircleImageView ivProvider;
    /**
     * The tab bar and the ViewPager are found separately and the binding does not connect them, so
     * the screen has to link them, for example with setupWithViewPager.
     */
    public final TabLayout tabBooking;
    public final ViewPager vpDetail;
    public final TextView tvStatus;
    public final TextView tvCustomerName;
    public final TextView tvCustomerPhone;
    public final TextView tvProviderName;
    public final TextView tvProviderPhone;
    public final TextView tvCategory;
    public final TextView tvPostedDate;
    public final TextView tvHours;
    public final TextView tvPrice;
    public final TextView tvServiceName;
    public final TextView tvServiceType;
    public final TextView tvDesc;
    public final TextView tvCustomerLocation;
    public final TextView tvProviderLocation;

    public ActivityBookingDetailBinding(DataBindingComponent component, View root) {
        super(component, root);
        // The root is cast, not searched: a layout whose root is not a CoordinatorLayout throws
        // ClassCastException here.
        coordinatorlayout = (CoordinatorLayout) root;
        tbView = new LayoutToolbarBinding(component, root.findViewById(R.id.tb_view));
        // Nested binding over the subtree with id layout_progress; its views are found only below
        // that view.
        layoutProgress = new LayoutProgressBinding(component, root.findViewById(R.id.layout_progress));
        // From here on each view is a single findViewById on the root, done once; an id absent
        // from the layout leaves its field null, and a view of another class fails the generic
        // cast with ClassCastException.
        btnBookNow = root.findViewById(R.id.btn_book_now);
        btnAcceptService = root.findViewById(R.id.btn_accept_service);
        btnRejectService = root.findViewById(R.id.btn_reject_service);
        btnExtendService = root.findViewById(R.id.btn_extend_service);
        btnEndSerivce = root.findViewById(R.id.btn_end_serivce);
        btnTrackService = root.findViewById(R.id.btn_track_service);
        btnCancel = root.findViewById(R.id.btn_cancel);
        btnRaiseDispute = root.findViewById(R.id.btn_raise_dispute);
        flTrackService = root.findViewById(R.id.fl_track_service);
        llAcceptRejectButton = root.findViewById(R.id.ll_accept_reject_button);
        llExtendEndButton = root.findViewById(R.id.ll_extend_end_button);
        llCancelButton = root.findViewById(R.id.ll_cancel_button);
        llCustomer = root.findViewById(R.id.ll_customer);
        llProvider = root.findViewById(R.id.ll_provider);
        ivCustomer = root.findViewById(R.id.iv_customer);
        ivProvider = root.findViewById(R.id.iv_provider);
        tabBooking = root.findViewById(R.id.tab_booking);
        vpDetail = root.findViewById(R.id.vp_detail);
        tvStatus = root.findViewById(R.id.tv_status);
        tvCustomerName = root.findViewById(R.id.tv_customer_name);
        tvCustomerPhone = root.findViewById(R.id.tv_customer_phone);
        tvProviderName = root.findViewById(R.id.tv_provider_name);
        tvProviderPhone = root.findViewById(R.id.tv_provider_phone);
        tvCategory = root.findViewById(R.id.tv_category);
        tvPostedDate = root.findViewById(R.id.tv_posted_date);
        tvHours = root.findViewById(R.id.tv_hours);
        tvPrice = root.findViewById(R.id.tv_price);
        tvServiceName = root.findViewById(R.id.tv_service_name);
        tvServiceType = root.findViewById(R.id.tv_service_type);
        tvDesc = root.findViewById(R.id.tv_desc);
        tvCustomerLocation = root.findViewById(R.id.tv_customer_location);
        tvProviderLocation = root.findViewById(R.id.tv_provider_location);
    }
}
