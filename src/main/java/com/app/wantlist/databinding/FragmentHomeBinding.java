/*
 * Binds the home fragment layout's views to final fields, each resolved once in the constructor.
 * coordinatorlayout is found by id rather than cast from the root, and the progress include gets a
 * nested binding from its subtree. The banner pager with its DotsIndicator, the three lists and
 * their empty-state and view-all texts are all direct lookups.
 */
package com.app.wantlist.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.wantlist.R;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

/** Binding of res/layout/fragment_home.xml. */
public class FragmentHomeBinding extends AppBinding {
    public final CoordinatorLayout coordinatorlayout;
    public final LayoutProgressBinding layoutProgress;
    public final EditText etSearch;
    public final ImageView ivSearch;
    /**
     * The pager and the indicator are separate lookups; the binding does not connect them.
     */
    public final ViewPager vpTopProduct;
    public final DotsIndicator dotsIndicator;
    public final RecyclerView rvService;
    public final RecyclerView rvRecentProduct;
    public final RecyclerView rvRecentProperty;
    public final TextView tvNoService;
    public final TextView tvNoProduct;
    public final TextView tvNoProperty;
    public final TextView tvViewAllService;
    public final TextView tvViewAllProduct;
    public final TextView tvViewAllProperty;

    public FragmentHomeBinding(DataBindingComponent component, View root) {
        super(component, root);
        // The id lookup also matches the root itself; without the id the field is null.
        coordinatorlayout = root.findViewById(R.id.coordinatorlayout);
        layoutProgress = new LayoutProgressBinding(component, root.findViewById(R.id.layout_progress));
        etSearch = root.findViewById(R.id.et_search);
        ivSearch = root.findViewById(R.id.iv_search);
        vpTopProduct = root.findViewById(R.id.vp_top_product);
        dotsIndicator = root.findViewById(R.id.dots_indicator);
        // Three RecyclerViews left unconfigured; each needs its own adapter and layout manager
        // from the fragment.
        rvService = root.findViewById(R.id.rv_service);
        rvRecentProduct = root.findViewById(R.id.rv_recent_product);
        rvRecentProperty = root.findViewById(R.id.rv_recent_property);
        // Three empty-state texts and three view-all texts, one of each per list, each a single
        // lookup.
        tvNoService = root.findViewById(R.id.tv_no_service);
        tvNoProduct = root.findViewById(R.id.tv_no_product);
        tvNoProperty = root.findViewById(R.id.tv_no_property);
        tvViewAllService = root.findViewById(R.id.tv_view_all_service);
        tvViewAllProduct = root.findViewById(R.id.tv_view_all_product);
        tvViewAllProperty = root.findViewById(R.id.tv_view_all_property);
    }
}
