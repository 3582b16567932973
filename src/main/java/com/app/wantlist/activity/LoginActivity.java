/*
 * Runs the login screen: email and password login, Facebook and Google sign-in, and an optional
 * one-time-password step. onCreate sets up the window, stores the Firebase messaging token in
 * preferences, attaches the listeners and builds the Google client; every button press then goes
 * through onClick. Password login posts the fields to the server. Social login first gets the
 * email and profile from the provider, then checkUserDetail asks the server whether that account
 * exists. On success both paths write the returned profile to PrefsUtil and then either open the
 * OTP sheet or set isLogin and move to MainActivity. Unknown social accounts go to SignUpActivity
 * with their provider details.
 */
package com.app.wantlist.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;

import com.app.wantlist.R;
import com.app.wantlist.databinding.ActivityLoginBinding;
import com.app.wantlist.helper.SnackBarMaster;
import com.app.wantlist.helper.ToastMaster;
import com.app.wantlist.helper.Validator;
import com.app.wantlist.model.CommonModel;
import com.app.wantlist.model.LoginDataItem;
import com.app.wantlist.model.LoginModel;
import com.app.wantlist.network.ApiCall;
import com.app.wantlist.util.PrefsUtil;
import com.app.wantlist.util.Util;
import com.app.wantlist.watcher.ErrorWatcher;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.messaging.FirebaseMessaging;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that one onClick method can serve the five views registered
 * in setOnClickListener.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private Context mContext;
    private String TAG = LoginActivity.this.getClass().getSimpleName();
    private ActivityLoginBinding binding;
    /**
     * Set only when initOTPBottomSheet runs, and dismissed later from getOTP's success callback,
     * so the two methods share this sheet.
     */
    private BottomSheetDialog dialogOTPPrompt;
    /**
     * Created again on each Facebook button press; onActivityResult forwards every result that is
     * not a Google sign-in result to it.
     */
    private CallbackManager callbackmanager;
    /**
     * onActivityResult compares against this request code to tell the Google sign-in result apart
     * from the Facebook one.
     */
    private static final int RC_SIGN_IN = 1000;
    private GoogleSignInClient mSignInClient;
    /**
     * appType is sent as app_type by both login and checkUserDetail; onCreate gives it its final
     * value.
     */
    private String flavor = "", appType = "free";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_login);
        mContext = LoginActivity.this;
        binding.etPassword.setTransformationMethod(new PasswordTransformationMethod());
        // Set right before the check below, so the case-insensitive comparison always matches and
        // appType becomes "paid"; the sign-up row is shown on both branches.
        flavor = "wantListCustomer";
        // On API 21 and above the status bar is drawn transparent over the content;
        // setTopBottomMargin later pushes the background image down by the status bar height to
        // make up for this.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        if (flavor.equalsIgnoreCase("wantlistcustomer")) {
            binding.llSignUp.setVisibility(View.VISIBLE);
            appType = "paid";
        } else {
            appType = "free";
            binding.llSignUp.setVisibility(View.VISIBLE);
        }
        generateKeyHash();
        // The token arrives asynchronously and is written to preferences whenever it comes; login
        // and checkUserDetail read it from preferences at request time, not from this call.
        getCurrentToken();
        setOnClickListener();
        initErrorListener();
        // Must run before googleSignIn or signOutFromGplus, since both use the mSignInClient built
        // here.
        initGplus();
        setTopBottomMargin();
    }

    /**
     * Builds a fresh bottom sheet on each call and lets the user pick whether the code goes to the
     * contact number or to the email; getOTP is then called with the other field left empty.
     */
    private void initOTPBottomSheet(String email, String number) {
        View attachmentSheet = getLayoutInflater().inflate(R.layout.layout_otp_prompt, null);

        dialogOTPPrompt = new BottomSheetDialog(this);
        dialogOTPPrompt.setContentView(attachmentSheet);
        // The sheet can be closed by touching outside it, by the back key, or by the close icon
        // below; none of these sends a request.
        dialogOTPPrompt.setCanceledOnTouchOutside(true);
        dialogOTPPrompt.setCancelable(true);
        ImageView ivBottomSheetClose = dialogOTPPrompt.findViewById(R.id.iv_close);
        Button btnGetOtp = dialogOTPPrompt.findViewById(R.id.btn_get_otp);
        RadioGroup radioGroup = dialogOTPPrompt.findViewById(R.id.rg_choose_contact);

        btnGetOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCheckedRadioButtonId returns -1 when no button is checked, so pressing Get
                // OTP with nothing selected does nothing.
                int selectedId = radioGroup.getCheckedRadioButtonId();
                if (selectedId == R.id.rb_contact) {
                    // get otp on contact number
                    getOTP("", number);
                } else if (selectedId == R.id.rb_email) {
                    //get otp on email
                    getOTP(email, "");
                }
            }
        });
        ivBottomSheetClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogOTPPrompt.dismiss();
            }
        });
        dialogOTPPrompt.show();
    }

    /**
     * For each signing certificate of the installed package, hashes it with SHA and logs it
     * Base64-encoded, which is the key hash format Facebook login is set up with. Failures to find
     * the package or the algorithm are caught and nothing is logged.
     */
    private void generateKeyHash() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e("Package : ", getApplicationContext().getPackageName());
                Log.e("KeyHash : ", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
        }
    }

    /**
     * Checks both fields rather than stopping at the first empty one, so both error messages can
     * appear together; returns true only if neither field is empty.
     */
    private boolean isInputValid() {
        boolean result = true;
        if (Validator.isEmpty(binding.etEmail.getText().toString())) {
            result = false;
            binding.tilEmail.setErrorEnabled(true);
            binding.tilEmail.setError(getString(R.string.error_enter_email));
        }
        if (Validator.isEmpty(binding.etPassword.getText().toString())) {
            result = false;
            binding.tilPassword.setErrorEnabled(true);
            binding.tilPassword.setError(getString(R.string.error_enter_password));
        }
        return result;
    }

    private void setOnClickListener() {
        binding.btnLogin.setOnClickListener(this);
        binding.tvSignUp.setOnClickListener(this);
        binding.tvForgotPass.setOnClickListener(this);
        binding.llFb.setOnClickListener(this);
        binding.llGoogle.setOnClickListener(this);
    }

    private void initErrorListener() {
        binding.etEmail.addTextChangedListener(new ErrorWatcher(binding.tilEmail));
        binding.etPassword.addTextChangedListener(new ErrorWatcher(binding.tilPassword));
    }

    /**
     * The token is stored under "firebaseToken", the same key that login and checkUserDetail read
     * to send as device_token. A failed fetch is only logged, and an empty token is not written.
     */
    private void getCurrentToken() {
        //get current token on start
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.e(TAG, "Fetching FCM registration token failed", task.getException());
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();
                        if (!Validator.isEmpty(token))
                            PrefsUtil.with(getApplicationContext()).write("firebaseToken", token);
                    }
                });
    }

    /**
     * Starts the Facebook login with email and public_profile permissions and registers the
     * callback. The result comes back through onActivityResult, which hands it to callbackmanager,
     * and that calls onSuccess, onCancel or onError below.
     */
    private void loginWithFacebook() {
        callbackmanager = CallbackManager.Factory.create();
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email", "public_profile"));
        LoginManager.getInstance().registerCallback(callbackmanager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // On success, a Graph "me" request fetches the profile; its callback runs once the
                // request made by executeAsync below returns.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject json, GraphResponse response) {
                        // A Graph error is only logged, and the user stays on this screen.
                        if (response.getError() != null) {
                            Log.e("LoginModel ERROR : ", "JSON Result" + json.toString());
                        } else {
                            Log.e("LoginModel  SUCCESS", "JSON Result" + json.toString());
                            // Without an email the server lookup in checkUserDetail can't be made,
                            // so the user is told to set an email on the Facebook account instead.
                            if (json.has("email")) {
                                String str_email = json.optString("email"),
                                        str_id = json.optString("id"),
                                        str_firstname = json.optString("first_name"),
                                        str_lastname = json.optString("last_name"),
                                        str_image = getFacebookProfilePicture(str_id);
                                checkUserDetail(str_email, "facebook", str_firstname, str_lastname, str_image, str_id);
                            } else {
                                // user has no public e-mail
                                SnackBarMaster.showSnackBarShort(binding.coordinatorlayout, getResources().getString(R.string.error_set_email_in_fb));
                            }
                        }
                    }
                });
                // The Graph request returns only the fields listed here, which is why email,
                // first_name and last_name must be named explicitly.
                Bundle parameter = new Bundle();
                parameter.putString("fields", "id,name,email,first_name,last_name");
                request.setParameters(parameter);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
                Log.e("ERROR", exception.toString());
                // On an authorization failure while a token is still cached, logs out so the next
                // attempt starts without the old token.
                if (exception instanceof FacebookAuthorizationException) {
                    if (AccessToken.getCurrentAccessToken() != null) {
                        LoginManager.getInstance().logOut();
                    }
                }
            }
        });
    }

    /**
     * Builds the Graph picture URL for the given user id with type=large and returns it as a
     * string; no network call is made here.
     */
    private String getFacebookProfilePicture(String userID) {
        URL imageURL = null;

        try {
            imageURL = new URL("https://graph.facebook.com/" + userID + "/picture?type=large");
            Log.e("URL", "getFacebookProfilePicture: " + imageURL);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return imageURL.toString();
    }

    /**
     * The ID token request uses the web client id from resources; the resulting client is kept in
     * mSignInClient for sign-in and sign-out.
     */
    private void initGplus() {
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(getResources().getString(R.string.default_web_client_id))
                .build();

        // Build a GoogleSignInClient with the options specified by gso.
        mSignInClient = GoogleSignIn.getClient(this, gso);
    }

    /**
     * The chosen account comes back in onActivityResult under RC_SIGN_IN.
     */
    private void googleSignIn() {
        Intent signInIntent = mSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Sets the background image's top margin to the status bar height, because onCreate made the
     * status bar transparent and drawn over the content.
     */
    private void setTopBottomMargin() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) binding.ivBackground.getLayoutParams();
        params.setMargins(0, Util.getStatusBarHeight(mContext), 0, 0);
        binding.ivBackground.setLayoutParams(params);

        final boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        final boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);

        // Only devices with hardware navigation keys get the bottom margin
        if (hasBackKey && hasHomeKey) {
            CoordinatorLayout.LayoutParams para = (CoordinatorLayout.LayoutParams) binding.scrollView.getLayoutParams();
            para.setMargins(0, 0, 0, Util.getBottomBarHeight(mContext));
            binding.scrollView.setLayoutParams(para);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                // If the input is invalid the field errors stay on screen and no request is sent;
                // otherwise the request starts and the keyboard is hidden.
                if (isInputValid()) {
                    login();
                    Util.hideKeyboard(this);
                }
                break;
            case R.id.tv_sign_up:
                Util.openActivity(mContext, SignUpActivity.class);
                break;
            case R.id.tv_forgot_pass:
                Util.openActivity(mContext, ForgotPasswordActivity.class);
                break;
            case R.id.ll_fb:
                loginWithFacebook();
                break;
            case R.id.ll_google:
                googleSignIn();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are dispatched by request code: RC_SIGN_IN goes to Google handling, and every
        // other code goes to Facebook's callbackmanager.
        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            if (task.isSuccessful()) {
                GoogleSignInAccount acct = task.getResult();
                handleSignInResult(acct);
            } else {
                // A failed or cancelled Google sign-in also signs the client out, clearing any
                // account it had kept.
                signOutFromGplus();
            }
        } else {
            callbackmanager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Logs the account fields, then passes the email, names, photo URL and id to checkUserDetail
     * with "google" as the social type. The photo URL is passed only when present and not
     * Uri.EMPTY, otherwise an empty string.
     */
    private void handleSignInResult(GoogleSignInAccount acct) {
        Log.e("GivenName : ", "" + acct.getGivenName());
        Log.e("FamilyName : ", "" + acct.getFamilyName());
        Log.e("DisplayName : ", "" + acct.getDisplayName());
        Log.e("Email : ", acct.getEmail());

        if (acct.getPhotoUrl() != null && !acct.getPhotoUrl().equals(Uri.EMPTY)) {
            checkUserDetail(acct.getEmail(), "google", acct.getGivenName(), acct.getFamilyName(), acct.getPhotoUrl().toString(), acct.getId());
        } else {
            checkUserDetail(acct.getEmail(), "google", acct.getGivenName(), acct.getFamilyName(), "", acct.getId());
        }
        // Signs out of Google right after the details are handed over, so the app keeps no Google
        // session; the server request already started runs on without it.
        signOutFromGplus();
    }

    /**
     * The completion listener is empty, so the result of the sign-out is not checked.
     */
    private void signOutFromGplus() {
        if (mSignInClient != null) {
            mSignInClient.signOut()
                    .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                        }
                    });
        }
    }

    /**
     * Both keys are always sent, and the one not chosen in the sheet is empty. On a true status
     * the sheet is dismissed and OTPActivity opens with whichever value was set, email checked
     * first; otherwise the server message is shown in a snackbar.
     */
    private void getOTP(final String email, final String number) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("email", email);
        params.put("contact_no", number);
        new ApiCall(mContext, binding.coordinatorlayout, "https://api.example/app_web/ws/v1.0/auth.sendOtp", params, CommonModel.class, true, new ApiCall.OnResultListener() {
            @Override
            public void onResult(boolean status, Object obj) {
                try {
                    CommonModel commonModel = (CommonModel) obj;
                    if (commonModel.isStatus()) {
                        // The sheet must be dismissed here because it was built in
                        // initOTPBottomSheet and is only reachable through this field.
                        dialogOTPPrompt.dismiss();
                        if (!Validator.isEmpty(email)) {
                            Intent i = new Intent(mContext, OTPActivity.class);
                            i.putExtra("email", email);
                            startActivity(i);
                        } else if (!Validator.isEmpty(number)) {
                            Intent i = new Intent(mContext, OTPActivity.class);
                            i.putExtra("contact_number", number);
                            startActivity(i);
                        }
                        ToastMaster.showToastShort(mContext, commonModel.getMessage());
                    } else {
                        SnackBarMaster.showSnackBarShort(binding.coordinatorlayout, commonModel.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAsync(AsyncTask task) {

            }

            @Override
            public void onCancelled() {

            }
        }, "POST");
    }

    private void login() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("email", binding.etEmail.getText().toString());
        params.put("password", binding.etPassword.getText().toString());
        // device_id is the Settings.Secure ANDROID_ID of this device, and device_token is the
        // Firebase token saved by getCurrentToken.
        params.put("device_id", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        params.put("device_token", PrefsUtil.with(mContext).readString("firebaseToken"));
        params.put("device_type", "android");
        params.put("app_type", appType);

        new ApiCall(mContext, binding.coordinatorlayout, "https://api.example/app_web/ws/v1.0/auth.login", params, LoginModel.class, true, new ApiCall.OnResultListener() {
            @Override
            public void onResult(boolean status, Object obj) {
                try {
                    // When status is true the response object is a LoginModel; when false it is
                    // read as a CommonModel, whose message is shown. Any exception, such as a
                    // failed cast, is caught and only printed.
                    if (status) {
                        LoginModel loginModel = (LoginModel) obj;
                        if (loginModel.getStatus()) {
                            LoginDataItem loginDataItem = loginModel.getLoginDataItem();
                            // A successful status with no data item does nothing: nothing is saved
                            // and no navigation happens.
                            if (loginDataItem != null) {
                                // The profile is saved before the two-factor check, so it is in
                                // preferences on both branches below.
                                PrefsUtil.with(mContext).write("user_type", "buyer");
                                PrefsUtil.with(mContext).write("userid", loginDataItem.getUserid());
                                PrefsUtil.with(mContext).write("password", binding.etPassword.getText().toString());
                                PrefsUtil.with(mContext).write("profile_image", loginDataItem.getProfileImage());
                                PrefsUtil.with(mContext).write("first_name", loginDataItem.getFirstName());
                                PrefsUtil.with(mContext).write("last_name", loginDataItem.getLastName());
                                PrefsUtil.with(mContext).write("contact_no", loginDataItem.getContactNo());
                                PrefsUtil.with(mContext).write("email", loginDataItem.getEmail());
                                PrefsUtil.with(mContext).write("is_plan_purchased", loginDataItem.getIsPlanPurchased());
                                PrefsUtil.with(mContext).write("country_code", loginDataItem.getCountryCode());
                                PrefsUtil.with(mContext).write("is_age_verify", loginDataItem.getIsAgeVerify());
                                PrefsUtil.with(mContext).write("latitude", loginDataItem.getLatitude());
                                PrefsUtil.with(mContext).write("longitude", loginDataItem.getLongitude());
                                //check the two factor method is enable "y"/disabled "n"
                                PrefsUtil.with(mContext).write("is_two_factor", loginDataItem.getIsTwoFactorEnable());
                                // With two-factor set to "y", isLogin is not written here and the
                                // OTP sheet opens; only the other branch sets isLogin and moves on
                                // to MainActivity.
                                if (loginDataItem.getIsTwoFactorEnable().equalsIgnoreCase("y")) {
                                    initOTPBottomSheet(loginDataItem.getEmail(), loginDataItem.getContactNo());
                                } else {
                                    ToastMaster.showToastShort(mContext, loginModel.getMessage());
                                    PrefsUtil.with(mContext).write("isLogin", true);
                                    callNextActivity();
                                }
                            }
                        }
                    } else {
                        CommonModel commonModel = (CommonModel) obj;
                        SnackBarMaster.showSnackBarShort(binding.coordinatorlayout, commonModel.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAsync(AsyncTask task) {

            }

            @Override
            public void onCancelled() {

            }
        }, "POST");
    }

    /**
     * Looks up a social-login user by email only, with no password. Success mirrors login, except
     * that the email stored is the one the provider returned and contact_no and country_code are
     * not saved. An account the server does not report as found opens SignUpActivity with the
     * provider details.
     */
    private void checkUserDetail(final String email, final String socialType, final String firstName, final String lastName, final String imageUrl, final String socialId) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("email", email);
        params.put("device_id", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        params.put("device_token", PrefsUtil.with(mContext).readString("firebaseToken"));
        params.put("device_type", "android");
        params.put("app_type", appType);

        new ApiCall(mContext, binding.coordinatorlayout, "https://api.example/app_web/ws/v1.0/auth.checkUserDetails", params, LoginModel.class, true, new ApiCall.OnResultListener() {
            @Override
            public void onResult(boolean status, Object obj) {
                try {
                    if (status) {
                        LoginModel loginModel = (LoginModel) obj;
                        if (loginModel.getStatus()) {
                            LoginDataItem loginDataItem = loginModel.getLoginDataItem();
                            if (loginDataItem != null) {
                                PrefsUtil.with(mContext).write("user_type", "buyer");
                                PrefsUtil.with(mContext).write("userid", loginDataItem.getUserid());
                                PrefsUtil.with(mContext).write("password", binding.etPassword.getText().toString());
                                PrefsUtil.with(mContext).write("profile_image", loginDataItem.getProfileImage());
                                PrefsUtil.with(mContext).write("first_name", loginDataItem.getFirstName());
                                PrefsUtil.with(mContext).write("last_name", loginDataItem.getLastName());
                                // Stores the email passed in from the provider, not the one in
                                // loginDataItem, although the OTP sheet below is still given
                                // loginDataItem's email.
                                PrefsUtil.with(mContext).write("email", email);
                                PrefsUtil.with(mContext).write("is_plan_purchased", loginDataItem.getIsPlanPurchased());
                                PrefsUtil.with(mContext).write("is_two_factor", loginDataItem.getIsTwoFactorEnable());
                                PrefsUtil.with(mContext).write("is_age_verify", loginDataItem.getIsAgeVerify());
                                PrefsUtil.with(mContext).write("latitude", loginDataItem.getLatitude());
                                PrefsUtil.with(mContext).write("longitude", loginDataItem.getLongitude());
                                if (loginDataItem.getIsTwoFactorEnable().equalsIgnoreCase("y")) {
                                    initOTPBottomSheet(loginDataItem.getEmail(), loginDataItem.getContactNo());
                                } else {
                                    // Unlike login, no toast is shown before moving to
                                    // MainActivity on this branch.
                                    PrefsUtil.with(mContext).write("isLogin", true);
                                    callNextActivity();
                                }
                            }
                        } else {
                            Intent i = new Intent(mContext, SignUpActivity.class);
                            i.putExtra("email", email);
                            i.putExtra("socialType", socialType);
                            i.putExtra("firstName", firstName);
                            i.putExtra("lastName", lastName);
                            i.putExtra("imageUrl", imageUrl);
                            i.putExtra("socialId", socialId);
                            startActivity(i);
                        }
                    } else {
                        CommonModel commonModel = (CommonModel) obj;
                        // An error response with code "100" only shows its message; any other
                        // code, for example "101", sends the user to SignUpActivity just like an
                        // unknown account.
                        if (commonModel.getResponseCode().equalsIgnoreCase("100")) {
                            SnackBarMaster.showSnackBarShort(binding.coordinatorlayout, commonModel.getMessage());
                        } else {
                            Intent i = new Intent(mContext, SignUpActivity.class);
                            i.putExtra("email", email);
                            i.putExtra("socialType", socialType);
                            i.putExtra("firstName", firstName);
                            i.putExtra("lastName", lastName);
                            i.putExtra("imageUrl", imageUrl);
                            i.putExtra("socialId", socialId);
                            startActivity(i);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAsync(AsyncTask task) {

            }

            @Override
            public void onCancelled() {

            }
        }, "POST");
    }

    /**
     * Opens MainActivity and finishes this activity, so going back from MainActivity does not
     * return to the login screen.
     */
    private void callNextActivity() {
        //navigate to home.
        Intent i = new Intent(mContext, MainActivity.class);
        startActivity(i);
        finish();
    }
}
