/*
 * Binds the service detail layout's views to final fields, each found once in the constructor.
 * coordinatorlayout is found by id rather than by casting the root, and the three includes
 * (toolbar, progress, no-data) get nested bindings from their subtrees. tvProviderName and
 * tvProviderName1 come from distinct ids, so any text shown in both must be set on each.
 */
package com.app.wantlist.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.app.wantlist.R;

import de.hdodenhof.circleimageview.CircleImageView;

/** Binding of res/layout/activity_service_detail.xml. */
public class ActivityServiceDetailBinding extends AppBinding {
    public final CoordinatorLayout coordinatorlayout;
    public final LayoutToolbarBinding tbView;
    public final LayoutProgressBinding layoutProgress;
    public final LayoutNoDataBinding layoutNodata;
    public final Button btnBookNow;
    public final Button btnMessage;
    /**
     * The customer and provider blocks are separate LinearLayouts, so one can be hidden with
     * setVisibility while the other stays.
     */
    public final LinearLayout llCustomer;
    public final LinearLayout llProvider;
    public final CircleImageView ivCustomer;
    public final CircleImageView ivProvider;
    /**
     * rvGallery arrives without an adapter or layout manager; the binding configures no view.
     */
    public final RecyclerView rvGallery;
    public final TextView tvCustomerName;
    public final TextView tvCustomerLocation;
    /**
     * Plain TextViews; their text comes from the screen, not from binding expressions, since
     * AppBinding runs none.
     */
    public final TextView tvServiceDeliveryType;
    public final TextView tvLastAvailable;
    public final TextView tvHours;
    public final TextView tvProviderName;
    public final TextView tvProviderName1;
    public final TextView tvServiceName;
    public final TextView tvServiceCount;
    public final TextView tvServiceType;
    public final TextView tvProviderPrice;
    public final TextView tvDesc;
    public final TextView tvLocation;
    public final TextView tvNotAvailable;

    public ActivityServiceDetailBinding(DataBindingComponent component, View root) {
        super(component, root);
        // Found by id, which also matches the root; with no such id the field is null.
        coordinatorlayout = root.findViewById(R.id.coordinatorlayout);
        tbView = new LayoutToolbarBinding(component, root.findViewById(R.id.tb_view));
        layoutProgress = new LayoutProgressBinding(component, root.findViewById(R.id.layout_progress));
        layoutNodata = new LayoutNoDataBinding(component, root.findViewById(R.id.layout_nodata));
        // Every lookup below runs once over the whole tree; a view whose class differs from its
        // field fails the generic cast with ClassCastException.
        btnBookNow = root.findViewById(R.id.btn_book_now);
        btnMessage = root.findViewById(R.id.btn_message);
        llCustomer = root.findViewById(R.id.ll_customer);
        llProvider = root.findViewById(R.id.ll_provider);
        ivCustomer = root.findViewById(R.id.iv_customer);
        ivProvider = root.findViewById(R.id.iv_provider);
        rvGallery = root.findViewById(R.id.rv_gallery);
        tvCustomerName = root.findViewById(R.id.tv_customer_name);
        tvCustomerLocation = root.findViewById(R.id.tv_customer_location);
        tvServiceDeliveryType = root.findViewById(R.id.tv_service_delivery_type);
        tvLastAvailable = root.findViewById(R.id.tv_last_available);
        tvHours = root.findViewById(R.id.tv_hours);
        tvProviderName = root.findViewById(R.id.tv_provider_name);
        tvProviderName1 = root.findViewById(R.id.tv_provider_name1);
        tvServiceName = root.findViewById(R.id.tv_service_name);
        tvServiceCount = root.findViewById(R.id.tv_service_count);
        tvServiceType = root.findViewById(R.id.tv_service_type);
        tvProviderPrice = root.findViewById(R.id.tv_provider_price);
        tvDesc = root.findViewById(R.id.tv_desc);
        tvLocation = root.findViewById(R.id.tv_location);
        tvNotAvailable = root.findViewById(R.id.tv_not_available);
    }
}
