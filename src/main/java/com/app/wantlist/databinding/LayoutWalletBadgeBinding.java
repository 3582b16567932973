/*
 * Exposes the wallet badge's LinearLayout, found by id beneath the include root rather than by
 * casting the root itself as the progress binding does.
 */
package com.app.wantlist.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;

import com.app.wantlist.R;

/** Binding of res/layout/layout_wallet_badge.xml, included as layout_wallet_badge. */
public class LayoutWalletBadgeBinding extends AppBinding {
    public final LinearLayout llWallet;

    public LayoutWalletBadgeBinding(DataBindingComponent component, View root) {
        super(component, root);
        llWallet = root.findViewById(R.id.ll_wallet);
    }
}
