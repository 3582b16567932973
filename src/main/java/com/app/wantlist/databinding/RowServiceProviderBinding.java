/*
 * Caches the views of a service provider list row by id under the row root, with a round profile
 * picture in place of the product or property image the other rows use.
 */
package com.app.wantlist.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.app.wantlist.R;

import de.hdodenhof.circleimageview.CircleImageView;

/** Binding of res/layout/row_service_provider.xml. */
public class RowServiceProviderBinding extends AppBinding {
    public final FrameLayout flContainer;
    /**
     * CircleImageView comes from the third-party circleimageview library, so the row's iv_profile
     * must be that widget for the assignment in the constructor to succeed.
     */
    public final CircleImageView ivProfile;
    public final ImageView ivLike;
    public final TextView tvProviderName;
    public final TextView tvPrice;
    public final TextView tvRating;
    public final RatingBar rbRating;
    public final TextView tvLocation;

    /**
     * Each field is looked up once and kept final, so the row root given here must be the inflated
     * row_service_provider layout or hold all its ids.
     */
    public RowServiceProviderBinding(DataBindingComponent component, View root) {
        super(component, root);
        flContainer = root.findViewById(R.id.fl_container);
        ivProfile = root.findViewById(R.id.iv_profile);
        ivLike = root.findViewById(R.id.iv_like);
        tvProviderName = root.findViewById(R.id.tv_provider_name);
        tvPrice = root.findViewById(R.id.tv_price);
        tvRating = root.findViewById(R.id.tv_rating);
        rbRating = root.findViewById(R.id.rb_rating);
        tvLocation = root.findViewById(R.id.tv_location);
    }
}
