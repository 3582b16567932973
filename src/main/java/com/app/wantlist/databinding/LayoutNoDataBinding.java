/*
 * Wraps the empty-state include, exposing its root as a LinearLayout plus the message text view
 * found beneath it.
 */
package com.app.wantlist.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.app.wantlist.R;

/** Binding of res/layout/layout_no_data.xml, included as layout_nodata. */
public class LayoutNoDataBinding extends AppBinding {
    public final LinearLayout llNoData;
    public final TextView tvNoData;

    public LayoutNoDataBinding(DataBindingComponent component, View root) {
        super(component, root);
        // A root of any other view type makes this cast throw ClassCastException, so the layout's
        // root must stay a LinearLayout.
        llNoData = (LinearLayout) root; // the include's id replaces the root's
        tvNoData = root.findViewById(R.id.tv_no_data);
    }
}
