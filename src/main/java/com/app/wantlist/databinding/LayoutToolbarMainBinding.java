/*
 * Binds the main screen's toolbar and builds one child binding per badge include, so callers reach
 * the message, notification and wallet badges through this single object after one construction.
 */
package com.app.wantlist.databinding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;

import com.app.wantlist.R;

/** Binding of res/layout/layout_toolbar_main.xml, included as tb_view in activity_main. */
public class LayoutToolbarMainBinding extends AppBinding {
    public final Toolbar toolbar;
    public final LayoutMessageBadgeBinding layoutMessageBadge;
    public final LayoutNotificationBadgeBinding layoutNotificationBadge;
    public final LayoutWalletBadgeBinding layoutWalletBadge;

    public LayoutToolbarMainBinding(DataBindingComponent component, View root) {
        super(component, root);
        // Unlike the badge fields, the toolbar is the root itself, so a root that is not a Toolbar
        // fails this cast.
        toolbar = (Toolbar) root; // the include's id replaces the root's
        // Each badge include is found by its include id, which names that include's root; the
        // child binding then searches its own views beneath it, so the three includes must keep
        // these ids.
        layoutMessageBadge = new LayoutMessageBadgeBinding(component, root.findViewById(R.id.layout_message_badge));
        layoutNotificationBadge = new LayoutNotificationBadgeBinding(component, root.findViewById(R.id.layout_notification_badge));
        layoutWalletBadge = new LayoutWalletBadgeBinding(component, root.findViewById(R.id.layout_wallet_badge));
    }
}
