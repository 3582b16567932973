/*
 * Binds the main layout: the root is the DrawerLayout, the navigation view is found by id, and the
 * toolbar is a LayoutToolbarMainBinding built from the tb_view subtree.
 */
package com.app.wantlist.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.drawerlayout.widget.DrawerLayout;

import com.app.wantlist.R;
import com.google.android.material.navigation.NavigationView;

/** Binding of res/layout/activity_main.xml. */
public class ActivityMainBinding extends AppBinding {
    public final DrawerLayout drawer;
    public final NavigationView navigationView;
    public final LayoutToolbarMainBinding tbView;

    public ActivityMainBinding(DataBindingComponent component, View root) {
        super(component, root);
        // Cast of the root, so the layout must start with a DrawerLayout.
        drawer = (DrawerLayout) root;
        navigationView = root.findViewById(R.id.navigation_view);
        tbView = new LayoutToolbarMainBinding(component, root.findViewById(R.id.tb_view));
    }
}
