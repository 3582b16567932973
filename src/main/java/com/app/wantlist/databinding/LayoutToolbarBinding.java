package com.app.wantlist.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;

import com.app.wantlist.R;

/** Binding of res/layout/layout_toolbar.xml, included as tb_view. */
public class LayoutToolbarBinding extends AppBinding {
    public final Toolbar toolbar;
    public final TextView tvTitle;

    public LayoutToolbarBinding(DataBindingComponent component, View root) {
        super(component, root);
        toolbar = (Toolbar) root; // the include's id replaces the root's
        tvTitle = root.findViewById(R.id.tv_title);
    }
}
