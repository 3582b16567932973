/*
 * Holds the other-profile layout's views as final fields, set once in the constructor. The
 * toolbar, progress and no-data includes each get a nested binding over their own subtree. All
 * other views are direct lookups below the root, which must be a CoordinatorLayout because it is
 * cast into coordinatorlayout.
 */
package com.app.wantlist.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.app.wantlist.R;

import de.hdodenhof.circleimageview.CircleImageView;

/** Binding of res/layout/activity_other_profile.xml. */
public class ActivityOtherProfileBinding extends AppBinding {
    public final CoordinatorLayout coordinatorlayout;
    public final LayoutToolbarBinding tbView;
    public final LayoutProgressBinding layoutProgress;
    public final LayoutNoDataBinding layoutNodata;
    public final ImageView ivLike;
    public final CircleImageView ivProfile;
    public final RatingBar rbRating;
    public final TextView tvName;
    public final TextView tvRating;
    public final TextView tvAgeVerified;
    /**
     * Four separate lists; each needs its own adapter and layout manager, since the binding sets
     * neither.
     */
    public final RecyclerView rvService;
    public final RecyclerView rvProduct;
    public final RecyclerView rvProperty;
    public final RecyclerView rvSchedule;
    /**
     * Only the service, product and property lists have a matching text field here; rvSchedule has
     * none.
     */
    public final TextView tvNoService;
    public final TextView tvNoProduct;
    public final TextView tvNoProperty;

    public ActivityOtherProfileBinding(DataBindingComponent component, View root) {
        super(component, root);
        // Throws ClassCastException if the root is not a CoordinatorLayout.
        coordinatorlayout = (CoordinatorLayout) root;
        tbView = new LayoutToolbarBinding(component, root.findViewById(R.id.tb_view));
        layoutProgress = new LayoutProgressBinding(component, root.findViewById(R.id.layout_progress));
        layoutNodata = new LayoutNoDataBinding(component, root.findViewById(R.id.layout_nodata));
        // An id missing from the layout leaves that field null rather than failing here.
        ivLike = root.findViewById(R.id.iv_like);
        ivProfile = root.findViewById(R.id.iv_profile);
        rbRating = root.findViewById(R.id.rb_rating);
        tvName = root.findViewById(R.id.tv_name);
        tvRating = root.findViewById(R.id.tv_rating);
        tvAgeVerified = root.findViewById(R.id.tv_age_verified);
        rvService = root.findViewById(R.id.rv_service);
        rvProduct = root.findViewById(R.id.rv_product);
        rvProperty = root.findViewById(R.id.rv_property);
        rvSchedule = root.findViewById(R.id.rv_schedule);
        tvNoService = root.findViewById(R.id.tv_no_service);
        tvNoProduct = root.findViewById(R.id.tv_no_product);
        tvNoProperty = root.findViewById(R.id.tv_no_property);
    }
}
