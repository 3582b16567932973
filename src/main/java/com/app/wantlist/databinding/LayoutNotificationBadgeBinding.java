/*
 * Wraps the notification badge include built by LayoutToolbarMainBinding, holding the badge's
 * frame and its count text view, both found by id under the given root.
 */
package com.app.wantlist.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.app.wantlist.R;

/** Binding of res/layout/layout_notification_badge.xml, included as layout_notification_badge. */
public class LayoutNotificationBadgeBinding extends AppBinding {
    public final FrameLayout flNotification;
    public final TextView tvNotificationBadge;

    /**
     * Both lookups search below root, so root must be the include's own root view or an ancestor
     * holding these two ids.
     */
    public LayoutNotificationBadgeBinding(DataBindingComponent component, View root) {
        super(component, root);
        flNotification = root.findViewById(R.id.fl_notification);
        tvNotificationBadge = root.findViewById(R.id.tv_notification_badge);
    }
}
