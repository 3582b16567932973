/*
 * Holds direct references to the account settings layout's views, so the screen can read and set
 * them without its own lookups. The constructor passes the root to AppBinding, which tags it with
 * this binding, and then finds each view by id once; the fields are final and never looked up
 * again. The toolbar is wrapped in its own LayoutToolbarBinding, so its views are reached through
 * tbView.
 */
package com.app.wantlist.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.app.wantlist.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/** Binding of res/layout/activity_account_setttings.xml. */
public class ActivityAccountSetttingsBinding extends AppBinding {
    /**
     * Same object as the root view, not a separate lookup; see the cast in the constructor.
     */
    public final CoordinatorLayout coordinatorlayout;
    public final LayoutToolbarBinding tbView;
    public final TextInputEditText etCurrentPassword;
    public final TextInputEditText etNewPassword;
    public final TextInputEditText etConfirmNewPassword;
    public final TextInputEditText etUploadDoc;
    public final TextInputLayout tilCurrentPassword;
    public final TextInputLayout tilNewPassword;
    public final TextInputLayout tilConfirmNewPassword;
    public final TextInputLayout tilUploadDoc;
    public final Button btnUpdate;
    public final Button btnCancel;
    public final Button btnSubmit;
    public final TextView tvAddAddress;
    public final TextView tvApprovalPending;
    public final TextView tvNoData;
    public final RecyclerView rvAddress;
    /**
     * Both toggles are SwitchCompat, so their state is read with isChecked and changes arrive
     * through setOnCheckedChangeListener.
     */
    public final SwitchCompat tbTwoFactor;
    public final SwitchCompat tbAgeRestriction;
    public final LinearLayout llAccount;
    public final LinearLayout llAddress;
    public final LinearLayout llAgeRestriction;
    public final LinearLayout llSubmitDoc;

    public ActivityAccountSetttingsBinding(DataBindingComponent component, View root) {
        super(component, root);
        // The layout's root must be a CoordinatorLayout, or construction fails with a
        // ClassCastException.
        coordinatorlayout = (CoordinatorLayout) root;
        // Built from the subtree with id tb_view, so toolbar views are found below that view only.
        tbView = new LayoutToolbarBinding(component, root.findViewById(R.id.tb_view));
        // Each field below is one findViewById over the whole tree; a missing id leaves the field
        // null for the binding's life, and a view of another type fails the implicit generic cast
        // at construction.
        etCurrentPassword = root.findViewById(R.id.et_current_password);
        etNewPassword = root.findViewById(R.id.et_new_password);
        etConfirmNewPassword = root.findViewById(R.id.et_confirm_new_password);
        etUploadDoc = root.findViewById(R.id.et_upload_doc);
        tilCurrentPassword = root.findViewById(R.id.til_current_password);
        tilNewPassword = root.findViewById(R.id.til_new_password);
        tilConfirmNewPassword = root.findViewById(R.id.til_confirm_new_password);
        tilUploadDoc = root.findViewById(R.id.til_upload_doc);
        btnUpdate = root.findViewById(R.id.btn_update);
        btnCancel = root.findViewById(R.id.btn_cancel);
        btnSubmit = root.findViewById(R.id.btn_submit);
        tvAddAddress = root.findViewById(R.id.tv_add_address);
        tvApprovalPending = root.findViewById(R.id.tv_approval_pending);
        tvNoData = root.findViewById(R.id.tv_no_data);
        rvAddress = root.findViewById(R.id.rv_address);
        tbTwoFactor = root.findViewById(R.id.tb_two_factor);
        tbAgeRestriction = root.findViewById(R.id.tb_age_restriction);
        llAccount = root.findViewById(R.id.ll_account);
        llAddress = root.findViewById(R.id.ll_address);
        llAgeRestriction = root.findViewById(R.id.ll_age_restriction);
        llSubmitDoc = root.findViewById(R.id.ll_submit_doc);
    }
}
