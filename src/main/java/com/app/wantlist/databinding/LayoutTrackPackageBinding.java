/*
 * Gathers the texts, close label and progress bar of the track bottom sheet by id under the given
 * root, so the sheet's code can fill and show or hide them without repeated lookups.
 */
package com.app.wantlist.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.app.wantlist.R;

/** Binding of res/layout/layout_track_package.xml, the track-service bottom sheet. */
public class LayoutTrackPackageBinding extends AppBinding {
    public final TextView tvTitle;
    public final TextView tvOrderId;
    public final TextView tvTotalKm;
    public final TextView tvMessage;
    public final TextView txtClose;
    public final ProgressBar pbTrackPackage;

    /**
     * Every field is final and set only here, so the root must already hold each id; a lookup
     * whose view has another type throws ClassCastException at its assignment.
     */
    public LayoutTrackPackageBinding(DataBindingComponent component, View root) {
        super(component, root);
        tvTitle = root.findViewById(R.id.tv_title);
        tvOrderId = root.findViewById(R.id.tv_order_id);
        tvTotalKm = root.findViewById(R.id.tv_total_km);
        tvMessage = root.findViewById(R.id.tv_message);
        txtClose = root.findViewById(R.id.txt_close);
        pbTrackPackage = root.findViewById(R.id.pb_track_package);
    }
}
