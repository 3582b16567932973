package com.app.wantlist.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;

import com.app.wantlist.R;

/** Binding of res/layout/layout_progress.xml, included as layout_progress. */
public class LayoutProgressBinding extends AppBinding {
    public final LinearLayout llProgress;

    public LayoutProgressBinding(DataBindingComponent component, View root) {
        super(component, root);
        llProgress = (LinearLayout) root; // the include's id replaces the root's
    }
}
