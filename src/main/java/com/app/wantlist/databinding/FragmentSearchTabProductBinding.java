/*
 * Holds direct references to the views of the product search tab, each looked up once by id under
 * the inflated root, so callers reach the list, the empty-state text and the progress overlay as
 * fields instead of searching the tree again.
 */
package com.app.wantlist.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.app.wantlist.R;

/** Binding of res/layout/fragment_search_tab_product.xml. */
public class FragmentSearchTabProductBinding extends AppBinding {
    public final CoordinatorLayout coordinatorlayout;
    public final LayoutProgressBinding layoutProgress;
    public final RecyclerView rvProduct;
    public final TextView tvNoData;

    public FragmentSearchTabProductBinding(DataBindingComponent component, View root) {
        super(component, root);
        coordinatorlayout = root.findViewById(R.id.coordinatorlayout);
        // The progress overlay is an include whose id names the included root, so this lookup
        // returns that root and LayoutProgressBinding takes it as its LinearLayout.
        layoutProgress = new LayoutProgressBinding(component, root.findViewById(R.id.layout_progress));
        rvProduct = root.findViewById(R.id.rv_product);
        tvNoData = root.findViewById(R.id.tv_no_data);
    }
}
