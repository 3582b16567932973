/*
 * Same shape as the product search tab binding, but for the service tab: the list field is
 * rvService, looked up by rv_service, and the other three views share the product tab's ids.
 */
package com.app.wantlist.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.app.wantlist.R;

/** Binding of res/layout/fragment_search_tab_service.xml. */
public class FragmentSearchTabServiceBinding extends AppBinding {
    public final CoordinatorLayout coordinatorlayout;
    public final LayoutProgressBinding layoutProgress;
    public final RecyclerView rvService;
    public final TextView tvNoData;

    public FragmentSearchTabServiceBinding(DataBindingComponent component, View root) {
        super(component, root);
        coordinatorlayout = root.findViewById(R.id.coordinatorlayout);
        // Finds the included progress root by its include id and wraps it; if the layout lacked
        // that include, a null root would reach LayoutProgressBinding.
        layoutProgress = new LayoutProgressBinding(component, root.findViewById(R.id.layout_progress));
        rvService = root.findViewById(R.id.rv_service);
        tvNoData = root.findViewById(R.id.tv_no_data);
    }
}
