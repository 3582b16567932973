/*
 * Covers PropertyDetailActivity for property 1 as seen by user 1: the loaded tabs, images and
 * price, unliking, the booking sheet with its date pickers and spinners, and contacting the host.
 * Booking tests go through openSheet(), which writes the plan flag, taps Book Now, keeps the
 * dialog in sheet and waits for the accommodation spinner to fill. pick() and select() then drive
 * the sheet in the order a user would, running the main looper after each step. Results are read
 * from the sheet's views, toasts, started Intents and the property_bookings array, which starts
 * with one booking.
 */
package com.app.wantlist.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.app.wantlist.AppTest;
import com.app.wantlist.R;
import com.app.wantlist.util.PrefsUtil;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The property detail screen, as Anna sees Hannah's Sunny Loft (property 1). */
public class PropertyDetailActivityTest extends AppTest {

    /**
     * Set by open(), and sheet by openSheet(); the helpers below need them, so each test calls one
     * of these first.
     */
    private PropertyDetailActivity activity;
    private Dialog sheet;

    private void open() {
        loggedInAs(1, "buyer");
        Intent intent = new Intent(context(), PropertyDetailActivity.class).putExtra("id", "1").putExtra("name", "Loft");
        activity = Robolectric.buildActivity(PropertyDetailActivity.class, intent).setup().get();
        waitFor(() -> ((TextView) activity.findViewById(R.id.tv_property_name)).getText().toString().equals("Sunny Loft"));
    }

    /** With a plan, Book Now opens the booking sheet once the accommodation types have come. */
    private void openSheet() {
        open();
        PrefsUtil.with(context()).write("is_plan_purchased", "y");
        activity.findViewById(R.id.fl_book_now).performClick();
        sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // Four spinner items mark the accommodation types as loaded; booking tests pick position 2
        // from them.
        waitFor(() -> ((Spinner) sheet.findViewById(R.id.spinner_accomodation)).getCount() == 4);
    }

    /** Taps the date field, then answers as the picker does when the user picks that day. */
    private DatePickerDialog pick(int field, int year, int month, int day) {
        sheet.findViewById(field).performClick();
        ShadowLooper.idleMainLooper();
        // The picker is found by its tag on the platform FragmentManager, and onDateSet is called
        // directly with the chosen day in place of tapping the calendar.
        DatePickerDialog picker = (DatePickerDialog) activity.getFragmentManager().findFragmentByTag("DatePickerDialog");
        // month is zero-based as in the picker: pick(..., 2031, 1, 1) is 1 February 2031, saved in
        // the booking as 01-02-2031.
        activity.onDateSet(picker, year, month, day);
        // Dismissed by hand, since onDateSet was called directly rather than through the dialog's
        // own buttons.
        picker.dismiss();
        ShadowLooper.idleMainLooper();
        return picker;
    }

    private void select(int spinner, int position) {
        ((Spinner) sheet.findViewById(spinner)).setSelection(position);
        ShadowLooper.idleMainLooper();
    }

    private String sheetText(int id) {
        return ((TextView) sheet.findViewById(id)).getText().toString();
    }

    private JsonArray bookings() {
        return server.data().getAsJsonArray("property_bookings");
    }

    @Test
    public void loadsWithTabsAndImagesAndUnlikes() {
        open();
        assertEquals(4, ((TabLayout) activity.findViewById(R.id.tab_property)).getTabCount());
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.vp_product_image)).getAdapter().getCount());
        // 120 is the nightly price the Per Night total below is built from.
        assertEquals("120", ((TextView) activity.findViewById(R.id.tv_nighly_price)).getText().toString());
        List<String> broadcasts = new ArrayList<>();
        LocalBroadcastManager.getInstance(context()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcasts.add(intent.getStringExtra("message"));
            }
        }, new IntentFilter("property"));

        ImageView like = activity.findViewById(R.id.iv_like);
        assertEquals(R.drawable.ic_like, shadowOf(like.getDrawable()).getCreatedFromResId());
        like.performClick();
        waitFor(() -> broadcasts.size() == 1);
        assertEquals(R.drawable.ic_unlike, shadowOf(like.getDrawable()).getCreatedFromResId());
        assertEquals("[]", server.data().getAsJsonArray("users").get(0).getAsJsonObject().get("fav_properties").toString());
    }

    @Test
    public void booksWithTheTotalOfEachPriceType() {
        openSheet();
        DatePickerDialog picker = pick(R.id.tv_check_in, 2031, 1, 1);
        // the calendar tab's unavailable days are disabled in the picker
        assertTrue(picker.isOutOfRange(2030, 11, 24));
        assertTrue(picker.isOutOfRange(2031, 0, 12));
        assertFalse(picker.isOutOfRange(2031, 0, 13));
        pick(R.id.tv_check_out, 2031, 1, 4);
        // Check-in 1 February, check-out 4 February is three nights; at 120 a night, 3 x 120 =
        // 360.
        assertEquals("360", sheetText(R.id.tv_price));
        select(R.id.spinner_per_night, 1);
        // Check-out is picked again after each price type change before the total is read.
        pick(R.id.tv_check_out, 2031, 1, 4);
        assertEquals("2100", sheetText(R.id.tv_price));
        select(R.id.spinner_per_night, 2);
        pick(R.id.tv_check_out, 2031, 1, 4);
        assertEquals("7500", sheetText(R.id.tv_price));
        select(R.id.spinner_accomodation, 2);

        sheet.findViewById(R.id.btn_book).performClick();
        waitFor(activity::isFinishing);
        assertEquals("Your booking request was sent to the host", ShadowToast.getTextOfLatestToast());
        // Index 1 is the new entry after the existing booking; price_type Per Month matches
        // spinner position 2 and accommodation 2 the last selection.
        assertEquals("{\"id\":2,\"property_id\":1,\"user_id\":1,\"check_in\":\"01-02-2031\",\"check_out\":\"04-02-2031\","
                + "\"accommodation\":2,\"price_type\":\"Per Month\",\"status\":\"p\"}", bookings().get(1).toString());
    }

    @Test
    public void bookingOverAnUnavailableDayIsRefused() {
        openSheet();
        // 23 to 26 December 2030 spans 24 December, one of the disabled days.
        pick(R.id.tv_check_in, 2030, 11, 23);
        pick(R.id.tv_check_out, 2030, 11, 26);
        sheet.findViewById(R.id.btn_book).performClick();
        waitFor(() -> "The property is not available on 24/12/2030".equals(ShadowToast.getTextOfLatestToast()));
        // The screen stays open and no booking is added.
        assertFalse(activity.isFinishing());
        assertEquals(1, bookings().size());
    }

    @Test
    public void emptyDatesAreRefused() {
        openSheet();
        sheet.findViewById(R.id.btn_book).performClick();
        settle();
        assertEquals(activity.getString(R.string.error_select_check_in_date),
                ((TextInputLayout) sheet.findViewById(R.id.til_check_in)).getError().toString());
        assertEquals(activity.getString(R.string.error_select_check_out_date),
                ((TextInputLayout) sheet.findViewById(R.id.til_check_out)).getError().toString());
        // The sheet stays open so the user can fill in the dates.
        assertTrue(sheet.isShowing());
        assertEquals(1, bookings().size());
    }

    @Test
    public void bookingWithoutPlanOpensThePlan() {
        open();
        activity.findViewById(R.id.fl_book_now).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlanDetailActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void messageAndProfileOfTheHost() {
        open();
        activity.findViewById(R.id.btn_message).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The host is user 5, and type_id carries the property id.
        assertEquals("5", chat.getStringExtra("user_id"));
        assertEquals("accommodation", chat.getStringExtra("type"));
        assertEquals("1", chat.getStringExtra("type_id"));

        activity.findViewById(R.id.ll_user).performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(OtherProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("5", profile.getStringExtra("user_id"));
        assertEquals("Hannah Host", profile.getStringExtra("user_name"));
    }
}
