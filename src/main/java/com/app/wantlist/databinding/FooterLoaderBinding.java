/*
 * Binds the footer loader layout; it holds only its ProgressBar, found once by id pb_footer below
 * the given root, which may be any view.
 */
package com.app.wantlist.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingComponent;

import com.app.wantlist.R;

/** Binding of res/layout/footer_loader.xml. */
public class FooterLoaderBinding extends AppBinding {
    public final ProgressBar pbFooter;

    public FooterLoaderBinding(DataBindingComponent component, View root) {
        super(component, root);
        pbFooter = root.findViewById(R.id.pb_footer);
    }
}
