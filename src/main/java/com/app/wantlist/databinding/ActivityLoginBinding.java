/*
 * Binds the login layout's views to final fields, each looked up once by id below the root in the
 * constructor. There are no nested bindings, and the root doubles as coordinatorlayout.
 */
package com.app.wantlist.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;

import com.app.wantlist.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/** Binding of res/layout/activity_login.xml. */
public class ActivityLoginBinding extends AppBinding {
    public final CoordinatorLayout coordinatorlayout;
    /**
     * The ScrollView is found by id and is a separate view from the root, so scrolling calls go to
     * this field, not to coordinatorlayout.
     */
    public final ScrollView scrollView;
    public final ImageView ivBackground;
    public final TextInputEditText etEmail;
    public final TextInputEditText etPassword;
    public final TextInputLayout tilEmail;
    public final TextInputLayout tilPassword;
    public final Button btnLogin;
    public final TextView tvSignUp;
    public final TextView tvForgotPass;
    public final LinearLayout llFb;
    public final LinearLayout llGoogle;
    public final LinearLayout llSignUp;

    public ActivityLoginBinding(DataBindingComponent component, View root) {
        super(component, root);
        // The cast requires the layout root to be a CoordinatorLayout; any other root throws
        // ClassCastException while the binding is built.
        coordinatorlayout = (CoordinatorLayout) root;
        scrollView = root.findViewById(R.id.scroll_view);
        ivBackground = root.findViewById(R.id.iv_background);
        etEmail = root.findViewById(R.id.et_email);
        etPassword = root.findViewById(R.id.et_password);
        tilEmail = root.findViewById(R.id.til_email);
        tilPassword = root.findViewById(R.id.til_password);
        btnLogin = root.findViewById(R.id.btn_login);
        tvSignUp = root.findViewById(R.id.tv_sign_up);
        tvForgotPass = root.findViewById(R.id.tv_forgot_pass);
        // Found as a LinearLayout; a view with this id of another class fails the generic cast at
        // construction.
        llFb = root.findViewById(R.id.ll_fb);
        llGoogle = root.findViewById(R.id.ll_google);
        llSignUp = root.findViewById(R.id.ll_sign_up);
    }
}
