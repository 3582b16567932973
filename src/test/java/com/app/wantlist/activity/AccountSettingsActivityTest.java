/*
 * Each test logs a seed user in through prefs, opens the settings screen and acts on its views. It
 * then checks the result in up to three places: the UI (field errors, toasts, snackbars, list
 * rows), the test server's live JSON data, and a fresh open that must load the stored state again.
 * Every helper reads the one activity field, which open replaces, so they always act on the most
 * recently opened screen. Replies come from a background thread, so tests wait with waitFor or
 * settle before asserting.
 */
package com.app.wantlist.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.app.wantlist.AppTest;
import com.app.wantlist.R;
import com.app.wantlist.util.PrefsUtil;
import com.canhub.cropper.CropImageActivity;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Change password, two-factor, age restriction, identity document, delivery addresses. */
public class AccountSettingsActivityTest extends AppTest {

    private AccountSettingsActivity activity;

    /** Opens the screen as the drawer does, for this seed user, after the first replies came. */
    private AccountSettingsActivity open(int userId, String userType, String ageVerified) {
        loggedInAs(userId, userType);
        // Written before the build so the screen sees it as it starts; the tests use "y" for a
        // verified user and "n" for one still unverified.
        PrefsUtil.with(context()).write("is_age_verify", ageVerified);
        activity = Robolectric.buildActivity(AccountSettingsActivity.class).setup().get();
        // Lets the requests made on creation answer before the test acts.
        settle();
        return activity;
    }

    private String snackbar() {
        TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        // null means no snackbar is showing, which lets callers wait for one to appear.
        return text == null ? null : text.getText().toString();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private CharSequence error(int id) {
        return ((TextInputLayout) activity.findViewById(id)).getError();
    }

    private CompoundButton toggle(int id) {
        return activity.findViewById(id);
    }

    private RecyclerView addresses() {
        return activity.findViewById(R.id.rv_address);
    }

    private RadioButton radio(int position) {
        // Fails with a NullPointerException when no view holder is bound at that position, so
        // callers first wait for the rows to load.
        return addresses().findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rb_default);
    }

    private void deleteRow(int position) {
        addresses().findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_delete).performClick();
        // Deleting asks first. The latest dialog's positive button confirms, and one idle runs
        // what that click posted.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Logs in on the login screen; true when it leads on to the main screen. */
    private boolean logsIn(String email, String password) {
        // A separate LoginActivity is built for each call, so repeated logins do not share a
        // started-activity queue.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_email)).setText(email);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        // The wait ends on either outcome, a started activity or a snackbar, so a refused login
        // returns false rather than timing out.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null
                || login.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text) != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        return next != null && next.getComponent().getClassName().equals(MainActivity.class.getName());
    }

    private JsonObject seedUser(int id) {
        // Reads the server's live data, so assertions see what the requests changed; an unknown id
        // fails the test.
        for (var u : server.data().getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("id").getAsInt() == id) {
                return u.getAsJsonObject();
            }
        }
        throw new AssertionError("no user " + id);
    }

    @Test
    public void changedPasswordIsTheOneLoginNeeds() {
        open(1, "buyer", "n");
        type(R.id.et_current_password, "buyer123");
        type(R.id.et_new_password, "fresh456");
        type(R.id.et_confirm_new_password, "fresh456");
        activity.findViewById(R.id.btn_update).performClick();
        // A successful change closes the screen, so finishing marks the reply's arrival.
        waitFor(activity::isFinishing);
        assertEquals("Password changed", ShadowToast.getTextOfLatestToast());

        // The old password must now fail and the new one succeed, which shows the server stored
        // the change.
        assertFalse(logsIn("anna@example.com", "buyer123"));
        assertTrue(logsIn("anna@example.com", "fresh456"));
    }

    @Test
    public void passwordFieldErrorsShowTogetherAndAWrongCurrentOneIsRefused() {
        open(1, "buyer", "n");
        // With all three fields empty, each layout shows its own error at once, without any
        // request.
        activity.findViewById(R.id.btn_update).performClick();
        assertEquals(activity.getString(R.string.error_enter_current_password), error(R.id.til_current_password));
        assertEquals(activity.getString(R.string.error_enter_new_password), error(R.id.til_new_password));
        assertEquals(activity.getString(R.string.error_confirm_password), error(R.id.til_confirm_new_password));

        // Example: current left empty, new "abc" too short and confirm "abd" different, so three
        // distinct errors show together.
        type(R.id.et_new_password, "abc");
        type(R.id.et_confirm_new_password, "abd");
        activity.findViewById(R.id.btn_update).performClick();
        assertEquals(activity.getString(R.string.error_enter_current_password), error(R.id.til_current_password));
        assertEquals(activity.getString(R.string.error_password_length), error(R.id.til_new_password));
        assertEquals(activity.getString(R.string.error_password_match), error(R.id.til_confirm_new_password));

        // The new pair is valid but the current password is wrong. The request goes out, the
        // server's message comes back as a snackbar, the screen stays open and the old password
        // still works.
        type(R.id.et_current_password, "wrong99");
        type(R.id.et_new_password, "fresh456");
        type(R.id.et_confirm_new_password, "fresh456");
        activity.findViewById(R.id.btn_update).performClick();
        waitFor(() -> snackbar() != null);
        assertEquals("The current password is wrong", snackbar());
        assertFalse(activity.isFinishing());
        assertTrue(logsIn("anna@example.com", "buyer123"));
    }

    @Test
    public void twoFactorToggleIsStored() {
        open(1, "buyer", "n");
        assertFalse(toggle(R.id.tb_two_factor).isChecked());
        toggle(R.id.tb_two_factor).performClick();
        // Waiting on the pref becoming "y" covers the round trip. The server's user record must
        // then show the same value.
        waitFor(() -> "y".equals(PrefsUtil.with(context()).readString("is_two_factor")));
        assertEquals("Two-factor authentication is on", ShadowToast.getTextOfLatestToast());
        assertEquals("y", seedUser(1).get("is_two_factor_enable").getAsString());

        // A fresh screen shows the toggle checked, loaded back from stored state.
        open(1, "buyer", "n");
        assertTrue(toggle(R.id.tb_two_factor).isChecked());
    }

    @Test
    public void ageRestrictionToggleIsStoredForAVerifiedUser() {
        // Seed user 2 as a verified seller gets an enabled toggle, with the upload field and the
        // address block hidden.
        open(2, "seller", "y");
        assertTrue(toggle(R.id.tb_age_restriction).isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.til_upload_doc).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_address).getVisibility());
        // Waited for rather than asserted, since the loaded value can land after settle.
        waitFor(() -> !toggle(R.id.tb_age_restriction).isChecked()); // the server's enable "n"

        toggle(R.id.tb_age_restriction).performClick();
        waitFor(() -> "Age-restricted categories are shown".equals(ShadowToast.getTextOfLatestToast()));

        open(2, "seller", "y");
        assertTrue(toggle(R.id.tb_age_restriction).isChecked());
    }

    @Test
    public void ageRestrictionIsRefusedUntilVerified() {
        open(1, "buyer", "n");
        CompoundButton age = toggle(R.id.tb_age_restriction);
        assertFalse(age.isEnabled());
        assertFalse(age.isChecked());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.til_upload_doc).getVisibility());

        age.setChecked(true); // were it switched anyway, the server refuses
        waitFor(() -> snackbar() != null);
        assertEquals("Your age is not verified yet", snackbar());
        // The seed record stays at "n", so the refusal changed nothing on the server.
        assertEquals("n", seedUser(1).get("age_restrict_enable").getAsString());
    }

    @Test
    public void submitWithoutDocumentIsRefused() {
        open(1, "buyer", "n");
        activity.findViewById(R.id.btn_submit).performClick();
        // Gives any request time to reach the server, so the unchanged file_uploaded flag shows
        // none was accepted.
        settle();
        assertEquals(activity.getString(R.string.error_upload_doc), error(R.id.til_upload_doc));
        assertEquals("n", seedUser(1).get("file_uploaded").getAsString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void identityDocumentGoesFromCameraThroughCropAndCompressionToTheServer() throws Exception {
        Application app = (Application) context();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A fake camera is registered with the default category, which an implicit startActivity
        // needs in order to resolve to it.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, filter);
        open(1, "buyer", "n");
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.et_upload_doc).performClick();
        // The screen asks for a photo written to a URI it chose. Playing the camera, the test
        // writes a 64x48 blue JPEG there before returning RESULT_OK.
        Intent capture = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri target = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        try (OutputStream out = app.getContentResolver().openOutputStream(target)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        shadow.receiveResult(capture, Activity.RESULT_OK, null);

        // The photo then goes to the cropper. CropImageActivity runs for real under native
        // graphics, and its own result intent is handed back unchanged.
        Intent cropStart = shadow.getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), cropStart.getComponent().getClassName());
        ActivityController<CropImageActivity> crop = Robolectric.buildActivity(CropImageActivity.class, cropStart).setup();
        assertEquals(Activity.RESULT_OK, shadowOf(crop.get()).getResultCode());
        shadow.receiveResult(cropStart, Activity.RESULT_OK, shadowOf(crop.get()).getResultIntent());
        String chosen = ((EditText) activity.findViewById(R.id.et_upload_doc)).getText().toString();
        // The field shows a .jpg file name once the crop result is handled; on failure the
        // assertion message carries the actual name.
        assertTrue(chosen, chosen.endsWith(".jpg"));

        activity.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "Document uploaded; verification is pending".equals(ShadowToast.getTextOfLatestToast()));
        // A successful upload empties the field and the server marks the file as uploaded. A
        // reopen then shows the pending-approval notice.
        assertEquals("", ((EditText) activity.findViewById(R.id.et_upload_doc)).getText().toString());
        assertEquals("y", seedUser(1).get("file_uploaded").getAsString());

        open(1, "buyer", "n");
        waitFor(() -> activity.findViewById(R.id.tv_approval_pending).getVisibility() == View.VISIBLE);
    }

    @Test
    public void buyerAddressesListSetDefaultAndDelete() {
        open(1, "buyer", "n");
        // Seed user 1 starts with two addresses, the first of them the default.
        waitFor(() -> addresses().getAdapter().getItemCount() == 2 && radio(0).isChecked());
        assertFalse(radio(1).isChecked());

        // Clicking the second radio moves the default, and only one stays checked.
        radio(1).performClick();
        waitFor(() -> radio(1).isChecked());
        assertFalse(radio(0).isChecked());

        // The row leaves the list right after the confirm click. settle then lets the delete reach
        // the server, so the reopen finds one address, the new default.
        deleteRow(0);
        assertEquals(1, addresses().getAdapter().getItemCount());
        settle();

        open(1, "buyer", "n");
        waitFor(() -> addresses().getAdapter().getItemCount() == 1 && radio(0).isChecked());
    }

    @Test
    public void refusedDeleteIsUndone() {
        open(1, "buyer", "n");
        waitFor(() -> addresses().getAdapter().getItemCount() == 2);
        // Removing address 2 straight from the server's data makes the later delete of that row
        // fail.
        JsonArray stored = server.data().getAsJsonArray("addresses");
        stored.remove(1); // address 2 is gone on the server meanwhile
        List<String> changes = new ArrayList<>();
        // Records the adapter's notifications in the order they arrive.
        addresses().getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int position, int count) {
                changes.add("removed " + position);
            }

            @Override
            public void onItemRangeInserted(int position, int count) {
                changes.add("inserted " + position);
            }
        });
        deleteRow(1);
        waitFor(() -> "Address not found".equals(ShadowToast.getTextOfLatestToast()));
        // The row is removed first, then put back at the same position when the server refuses,
        // leaving two rows.
        assertEquals(List.of("removed 1", "inserted 1"), changes);
        assertEquals(2, addresses().getAdapter().getItemCount());
    }

    @Test
    public void addAddressLinkOpensTheAddScreenAndReloadsOnOk() {
        open(1, "buyer", "n");
        waitFor(() -> addresses().getAdapter().getItemCount() == 2);
        activity.findViewById(R.id.tv_add_address).performClick();
        Intent add = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AddDeliveryAddressActivity.class.getName(), add.getComponent().getClassName());

        // Instead of running the add screen, the test stores a copy of the first address under id
        // 9, then returns RESULT_OK, which must make the list reload to three rows.
        JsonObject fresh = server.data().getAsJsonArray("addresses").get(0).getAsJsonObject().deepCopy();
        fresh.addProperty("id", 9);
        server.data().getAsJsonArray("addresses").add(fresh); // what the add screen stores
        shadowOf(activity).receiveResult(add, Activity.RESULT_OK, null);
        waitFor(() -> addresses().getAdapter().getItemCount() == 3);
    }
}
