/*
 * Exercises LoginActivity against the test server: email and password login, the sheet that asks
 * where to send a one-time password for two-factor accounts, and social sign-in. Social sign-in is
 * driven by taking the intent the activity starts and feeding a profile back as its result. The
 * sign-up and forgot-password links are covered too. Each test gets a fresh activity and PrefsUtil
 * handle. Success is checked through the stored prefs and the next started activity; refusal
 * through the snackbar text, unchanged prefs and no started activity.
 */
package com.app.wantlist.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.app.wantlist.AppTest;
import com.app.wantlist.R;
import com.app.wantlist.util.PrefsUtil;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Email login, the OTP prompt, social login through the stand-ins, and the links. */
public class LoginActivityTest extends AppTest {

    private LoginActivity activity;
    private PrefsUtil prefs;

    /**
     * Runs before each test, so every test starts on an empty login form with its own activity.
     */
    @Before
    public void open() {
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        prefs = PrefsUtil.with(context());
    }

    /**
     * Fills both fields and clicks login; field checks and the request both start from this click.
     */
    private void login(String email, String password) {
        ((EditText) activity.findViewById(R.id.et_email)).setText(email);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
    }

    private Intent waitForStart(Class<? extends Activity> expected) {
        // Peeking leaves the intent queued; getNextStartedActivity then takes it off, so a later
        // call sees the next started intent.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private String snackbar() {
        // The snackbar text is looked up in the decor view; null means none has been shown, which
        // the refusal tests wait on.
        TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    private Dialog waitForOtpSheet() {
        // The latest dialog counts as the OTP sheet only when it is showing and holds btn_get_otp,
        // so other dialogs, like the one a request shows, are waited past.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_get_otp) != null);
        return ShadowDialog.getLatestDialog();
    }

    private void askOtp(Dialog sheet, int choice) {
        ((RadioButton) sheet.findViewById(choice)).setChecked(true);
        sheet.findViewById(R.id.btn_get_otp).performClick();
    }

    /** Answers the Facebook (or Google) stand-in's started intent with this profile. */
    private void answer(String action, String... extras) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The started intent's action tells which sign-in flow the click opened.
        assertEquals(action, started.getAction());
        Intent data = new Intent();
        // Extras come as key, value pairs, so an odd count throws at extras[i + 1].
        for (int i = 0; i < extras.length; i += 2) {
            data.putExtra(extras[i], extras[i + 1]);
        }
        // The profile is delivered as a RESULT_OK answer to the started intent, and idling the
        // main looper runs the work the activity posts in reply.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, data);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void emailLoginFillsPrefsAndOpensMain() {
        login("anna@example.com", "buyer123");
        waitForStart(MainActivity.class);
        // A successful login both starts MainActivity and finishes the login screen.
        assertTrue(activity.isFinishing());
        assertTrue(prefs.readBoolean("isLogin"));
        // The user id is stored as an int and the rest of the profile as strings, such as
        // is_plan_purchased "n".
        assertEquals(1, prefs.readInt("userid"));
        assertEquals("buyer", prefs.readString("user_type"));
        assertEquals("Anna", prefs.readString("first_name"));
        assertEquals("anna@example.com", prefs.readString("email"));
        assertEquals("5550001", prefs.readString("contact_no"));
        assertEquals("n", prefs.readString("is_plan_purchased"));
    }

    @Test
    public void emptyFieldsShowBothErrorsAndTypingClearsOne() {
        login("", "");
        TextInputLayout email = activity.findViewById(R.id.til_email);
        TextInputLayout password = activity.findViewById(R.id.til_password);
        assertEquals(activity.getString(R.string.error_enter_email), email.getError().toString());
        assertEquals(activity.getString(R.string.error_enter_password), password.getError().toString());
        // Both errors come from local checks, so no request dialog was ever shown.
        assertNull(ShadowDialog.getLatestDialog()); // no request went out
        ((EditText) activity.findViewById(R.id.et_email)).setText("a");
        // Typing one character into the email field clears its error only.
        assertNull(email.getError());
    }

    @Test
    public void refusedLoginShowsServerMessageAndWritesNoPrefs() {
        login("anna@example.com", "wrong-password");
        waitFor(() -> snackbar() != null);
        assertEquals("Invalid email or password", snackbar());
        // A refused login starts nothing and leaves each pref at its default: false, 0 and an
        // empty string.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(prefs.readBoolean("isLogin"));
        assertEquals(0, prefs.readInt("userid"));
        assertEquals("", prefs.readString("email"));
    }

    @Test
    public void twoFactorLoginSendsOtpByEmailOrByContactNumber() {
        login("tina@example.com", "secret12");
        Dialog sheet = waitForOtpSheet();
        // A two-factor login stores is_two_factor "y" but not isLogin, and opens the OTP sheet
        // instead of MainActivity.
        assertFalse(prefs.readBoolean("isLogin"));
        assertEquals("y", prefs.readString("is_two_factor"));
        askOtp(sheet, R.id.rb_email);
        // Choosing email passes the account's email to OTPActivity and closes the sheet.
        assertEquals("tina@example.com", waitForStart(OTPActivity.class).getStringExtra("email"));
        assertFalse(sheet.isShowing());

        // Clicking login again reopens the sheet so the contact choice can be tested.
        activity.findViewById(R.id.btn_login).performClick();
        sheet = waitForOtpSheet();
        askOtp(sheet, R.id.rb_contact);
        Intent otp = waitForStart(OTPActivity.class);
        assertEquals("5550003", otp.getStringExtra("contact_number"));
        // Choosing contact passes contact_number and no email extra.
        assertFalse(otp.hasExtra("email"));
        // The OTP request stores an otp on the third user entry on the server.
        assertTrue(server.data().getAsJsonArray("users").get(2).getAsJsonObject().has("otp"));
    }

    @Test
    public void refusedOtpRequestShowsServerMessage() {
        login("tina@example.com", "secret12");
        Dialog sheet = waitForOtpSheet();
        // the account's number changed since the login reply
        server.data().getAsJsonArray("users").get(2).getAsJsonObject().addProperty("contact_no", "5559999");
        askOtp(sheet, R.id.rb_contact);
        waitFor(() -> snackbar() != null);
        assertEquals("No account uses this contact number", snackbar());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The sheet stays open after the refusal, so another choice can be made.
        assertTrue(sheet.isShowing());
    }

    @Test
    public void googleLoginOfKnownEmailOpensMain() {
        activity.findViewById(R.id.ll_google).performClick();
        // A known email from the social profile logs in as that user and opens MainActivity.
        answer("com.google.android.gms.auth.stub.SIGN_IN", "id", "g-1", "email", "anna@example.com",
                "given_name", "Anna", "family_name", "Buyer", "display_name", "Anna Buyer");
        waitForStart(MainActivity.class);
        assertTrue(prefs.readBoolean("isLogin"));
        assertEquals(1, prefs.readInt("userid"));
        assertEquals("anna@example.com", prefs.readString("email"));
    }

    @Test
    public void facebookLoginOfUnknownEmailOpensSignUpWithSocialExtras() {
        activity.findViewById(R.id.ll_fb).performClick();
        answer("com.facebook.stub.LOGIN", "id", "fb-7", "email", "new@example.com",
                "first_name", "Nora", "last_name", "New");
        // An unknown email opens sign-up, with the social profile passed as extras.
        Intent signUp = waitForStart(SignUpActivity.class);
        assertEquals("new@example.com", signUp.getStringExtra("email"));
        assertEquals("facebook", signUp.getStringExtra("socialType"));
        assertEquals("Nora", signUp.getStringExtra("firstName"));
        assertEquals("New", signUp.getStringExtra("lastName"));
        // The picture URL is built from the profile id, here fb-7.
        assertEquals("https://graph.facebook.com/fb-7/picture?type=large", signUp.getStringExtra("imageUrl"));
        assertEquals("fb-7", signUp.getStringExtra("socialId"));
        assertFalse(prefs.readBoolean("isLogin"));
    }

    @Test
    public void facebookLoginOfTwoFactorUserAsksForOtp() {
        activity.findViewById(R.id.ll_fb).performClick();
        answer("com.facebook.stub.LOGIN", "id", "fb-3", "email", "tina@example.com",
                "first_name", "Tina", "last_name", "Twofactor");
        // A two-factor account reached through social login gets the same OTP sheet, with nothing
        // started and nothing stored.
        waitForOtpSheet();
        assertFalse(prefs.readBoolean("isLogin"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void blockedAccountShowsServerMessage() {
        activity.findViewById(R.id.ll_google).performClick();
        answer("com.google.android.gms.auth.stub.SIGN_IN", "id", "g-4", "email", "bob@example.com",
                "given_name", "Bob", "family_name", "Blocked");
        waitFor(() -> snackbar() != null);
        // The blocked account's refusal is shown as the server's message, with no screen started
        // and no login stored.
        assertEquals("Your account is blocked", snackbar());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(prefs.readBoolean("isLogin"));
    }

    @Test
    public void facebookProfileWithoutEmailAsksToSetOne() {
        activity.findViewById(R.id.ll_fb).performClick();
        // This profile has no email key at all.
        answer("com.facebook.stub.LOGIN", "id", "fb-9", "first_name", "Nils", "last_name", "Noemail");
        settle();
        assertEquals(activity.getString(R.string.error_set_email_in_fb), snackbar());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Without an email the activity shows a local error and sends no request.
        assertNull(ShadowDialog.getLatestDialog()); // no request went out
    }

    @Test
    public void linksOpenSignUpAndForgotPassword() {
        activity.findViewById(R.id.tv_sign_up).performClick();
        // The links start their screens directly, with no request and no wait.
        assertEquals(SignUpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.tv_forgot_pass).performClick();
        assertEquals(ForgotPasswordActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
