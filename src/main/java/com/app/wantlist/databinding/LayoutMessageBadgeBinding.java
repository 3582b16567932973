/*
 * Wraps the message badge include: a frame and the badge text inside it, both found by id beneath
 * the root passed in, as LayoutToolbarMainBinding does.
 */
package com.app.wantlist.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.app.wantlist.R;

/** Binding of res/layout/layout_message_badge.xml, included as layout_message_badge. */
public class LayoutMessageBadgeBinding extends AppBinding {
    public final FrameLayout flMessage;
    public final TextView tvMessageBadge;

    public LayoutMessageBadgeBinding(DataBindingComponent component, View root) {
        super(component, root);
        flMessage = root.findViewById(R.id.fl_message);
        tvMessageBadge = root.findViewById(R.id.tv_message_badge);
    }
}
