/*
 * Drives BookingDetailActivity under Robolectric against the test server's seeded data. It checks
 * how a booking's status and the logged-in user's id and type decide the status label, the tab
 * count and which action buttons show. It also checks that accepting, rejecting, extending,
 * ending, tracking, disputing and reviewing change both the screen and the stored booking. Each
 * test calls loggedInAs and then opens the screen through open, which waits for tv_status to fill,
 * so assertions run only after the booking has been drawn. Some tests edit server.data() directly
 * to set up cases, then open a fresh screen to show a change was stored on the server and not only
 * drawn.
 */
package com.app.wantlist.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.app.wantlist.AppTest;
import com.app.wantlist.R;
import com.app.wantlist.adapter.TabPagerAdapter;
import com.app.wantlist.fragment.LocationFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A booked service, its status, the actions each side may take, and its tabs. */
public class BookingDetailActivityTest extends AppTest {

    /**
     * ACTIONS and ACTION_IDS are parallel arrays: index i pairs an action name used in the table
     * test with the view that must show for it, so both must keep the same length and order.
     */
    private static final String[] ACTIONS = {"acceptReject", "extendEnd", "extend", "cancel", "track", "dispute"};
    private static final int[] ACTION_IDS = {R.id.ll_accept_reject_button, R.id.ll_extend_end_button,
            R.id.btn_extend_service, R.id.ll_cancel_button, R.id.fl_track_service, R.id.btn_raise_dispute};

    /**
     * Builds and sets up the activity with the given intent, then passes waitFor the condition
     * that the status text is non-empty, which marks that the booking reply has been drawn.
     */
    static BookingDetailActivity open(Intent intent) {
        BookingDetailActivity a = Robolectric.buildActivity(BookingDetailActivity.class, intent).setup().get();
        waitFor(() -> text(a, R.id.tv_status).length() > 0);
        return a;
    }

    static BookingDetailActivity open(String bookingId) {
        // The booking id travels as the string extra "id", the same key the push routing in
        // MainActivity puts on the intent it starts.
        return open(new Intent(context(), BookingDetailActivity.class).putExtra("id", bookingId));
    }

    static String text(Activity a, int id) {
        // The view is cast to TextView, so the id must name a TextView or the cast throws.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity a, int id) {
        // isShown is true only when the view and every ancestor are visible, so a button inside a
        // hidden container counts as not shown.
        return a.findViewById(id).isShown();
    }

    private static void toast(String expected) {
        // Waits until the latest toast has exactly this text, so each action's reply is matched by
        // its full message.
        waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Scans the server's bookings array for the numeric id and returns the live JsonObject, so
     * edits to it change what the server answers next; an unknown id fails the test at once.
     */
    private JsonObject booking(int id) {
        for (JsonElement b : server.data().getAsJsonArray("bookings")) {
            if (b.getAsJsonObject().get("id").getAsInt() == id) {
                return b.getAsJsonObject();
            }
        }
        throw new AssertionError("no booking " + id);
    }

    private void moveProvider(String latitude, String longitude) {
        // Overwrites the coordinates of the second user entry, which the track tests treat as the
        // provider; the next track request reads the new values, and empty strings make the
        // position unknown.
        JsonObject sam = server.data().getAsJsonArray("users").get(1).getAsJsonObject();
        sam.addProperty("latitude", latitude);
        sam.addProperty("longitude", longitude);
    }

    @Test
    public void servicePushOpensBookingAndCustomerCancels() {
        loggedInAs(1, "buyer");
        Intent push = new Intent(context(), MainActivity.class)
                .putExtra("type", "service").putExtra("id", "1").putExtra("message", "Booking received");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, push).setup().get();
        // The push intent given to MainActivity must make it start BookingDetailActivity; that
        // started intent is then opened as is, so the detail screen gets exactly the extras the
        // routing built.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(BookingDetailActivity.class.getName(), next.getComponent().getClassName());

        BookingDetailActivity a = open(next);
        assertEquals("Pending", text(a, R.id.tv_status));
        assertEquals("Plumbing repair", text(a, R.id.tv_service_name));
        assertEquals("Home > Plumbing", text(a, R.id.tv_category));
        assertEquals("01 Mar 2024", text(a, R.id.tv_posted_date));
        a.findViewById(R.id.btn_cancel).performClick();
        toast("Booking cancelled");
        assertEquals("Cancelled", text(a, R.id.tv_status));
        assertFalse(shown(a, R.id.ll_cancel_button));
        // A fresh screen reloads booking 1, so Cancelled here shows the cancel reached the server
        // and not just the local label.
        assertEquals("Cancelled", text(open("1"), R.id.tv_status));
    }

    @Test
    public void statusAndUserTypeDecideLabelTabsAndActions() {
        // booking, user id, user_type -> status label, tab count, actions shown
        String[] table = {
                "1 1 buyer  Pending   2 cancel",
                "1 2 seller Pending   2 acceptReject",
                "2 1 buyer  Accepted  2 track",
                "2 2 seller Accepted  2 -",
                "9 3 buyer  Accepted  2 -",
                "3 1 buyer  Rejected  2 -",
                "4 1 buyer  Disputed  3 -",
                "4 2 seller Disputed  2 -",
                "5 1 buyer  Cancelled 2 -",
                "6 2 seller Completed 3 dispute",
                "7 1 buyer  Started   2 extendEnd,dispute",
                "7 2 seller Started   2 acceptReject,dispute",
                "8 1 buyer  Started   2 extendEnd,extend,dispute",
                "8 2 seller Started   2 dispute",
        };
        for (String row : table) {
            // Splitting on runs of spaces makes the padding cosmetic; c[5] is a comma list of
            // action names, or "-" when no action may show.
            String[] c = row.split(" +");
            // Each row logs in as its own user id and type before opening, so rows do not depend
            // on one another.
            loggedInAs(Integer.parseInt(c[1]), c[2]);
            BookingDetailActivity a = open(c[0]);
            assertEquals(row, c[3], text(a, R.id.tv_status));
            assertEquals(row, Integer.parseInt(c[4]), ((TabLayout) a.findViewById(R.id.tab_booking)).getTabCount());
            for (int i = 0; i < ACTIONS.length; i++) {
                // Wrapping both the list and the name in commas makes the match exact: for
                // ",extendEnd,dispute," the name "extend" gives ",extend," and does not match, and
                // "-" matches no name, so every action must be hidden.
                assertEquals(row + ": " + ACTIONS[i], ("," + c[5] + ",").contains("," + ACTIONS[i] + ","), shown(a, ACTION_IDS[i]));
            }
        }
    }

    @Test
    public void providerAcceptsOrRejectsPendingBookings() {
        // a second pending booking (no endpoint books a service)
        JsonObject second = booking(1).deepCopy();
        second.addProperty("id", 10);
        server.data().getAsJsonArray("bookings").add(second);
        loggedInAs(2, "seller");
        // Each row holds the booking id, the button to click, the expected toast and the status
        // label expected on this screen and after reopening.
        Object[][] answers = {{"1", R.id.btn_accept_service, "Booking accepted", "Accepted"},
                {"10", R.id.btn_reject_service, "Booking rejected", "Rejected"}};
        for (Object[] answer : answers) {
            BookingDetailActivity a = open((String) answer[0]);
            a.findViewById((Integer) answer[1]).performClick();
            toast((String) answer[2]);
            assertEquals(answer[3], text(a, R.id.tv_status));
            assertFalse(shown(a, R.id.ll_accept_reject_button));
            // Reopening shows the answer was stored, not only drawn.
            assertEquals(answer[3], text(open((String) answer[0]), R.id.tv_status));
        }
    }

    @Test
    public void customerInSellerModeCannotAccept() {
        // User 1, the customer of booking 1, switched to seller still sees the accept and reject
        // buttons, but the server refuses the answer.
        loggedInAs(1, "seller");
        BookingDetailActivity a = open("1");
        a.findViewById(R.id.btn_accept_service).performClick();
        toast("Only the provider can accept or reject this booking");
        assertEquals("Pending", text(a, R.id.tv_status));
        assertTrue(shown(a, R.id.ll_accept_reject_button));
        // The stored service_status stays "p", the value booking 1 has while it reads Pending.
        assertEquals("p", booking(1).get("service_status").getAsString());
    }

    @Test
    public void providerGrantsExtensionAndAStaleAnswerIsRefused() {
        loggedInAs(2, "seller");
        BookingDetailActivity a = open("7");
        // Both screens load booking 7 before either answers, so the second still shows the
        // extension buttons after the first has granted it.
        BookingDetailActivity stale = open("7");
        a.findViewById(R.id.btn_accept_service).performClick();
        toast("Extension granted");
        assertFalse(shown(a, R.id.ll_accept_reject_button));
        // Granting stores is_extended as "y" on the booking.
        assertEquals("y", booking(7).get("is_extended").getAsString());

        stale.findViewById(R.id.btn_reject_service).performClick();
        // The stale reject is refused by the server, the stale screen keeps its buttons, and a
        // fresh open shows none.
        toast("No extension was asked for this booking");
        assertTrue(shown(stale, R.id.ll_accept_reject_button));
        assertFalse(shown(open("7"), R.id.ll_accept_reject_button));
    }

    @Test
    public void customerEndsStartedServiceOnceAndAStaleEndIsRefused() {
        loggedInAs(1, "buyer");
        BookingDetailActivity a = open("8");
        // Two screens of booking 8 are loaded first; only the first end succeeds, and the second
        // is refused because the booking is no longer started.
        BookingDetailActivity stale = open("8");
        // The button id is spelled btn_end_serivce in the layout and must be used as is.
        a.findViewById(R.id.btn_end_serivce).performClick();
        toast("Service completed");
        assertFalse(shown(a, R.id.ll_extend_end_button));

        stale.findViewById(R.id.btn_end_serivce).performClick();
        toast("Only a started service can be ended");
        assertTrue(shown(stale, R.id.ll_extend_end_button));
        // A fresh open reads Completed, so the refused second end left the stored status alone.
        assertEquals("Completed", text(open("8"), R.id.tv_status));
    }

    @Test
    public void trackSheetPollsTheRideUntilClosedOrLeft() {
        loggedInAs(1, "buyer");
        // The controller is kept so the activity can be destroyed later with the sheet still open.
        ActivityController<BookingDetailActivity> controller = Robolectric.buildActivity(BookingDetailActivity.class,
                new Intent(context(), BookingDetailActivity.class).putExtra("id", "2")).setup();
        BookingDetailActivity a = controller.get();
        waitFor(() -> text(a, R.id.tv_status).length() > 0);
        a.findViewById(R.id.btn_track_service).performClick();
        // The track sheet is taken as the most recent dialog; its message fills only after the
        // first track reply.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        TextView message = sheet.findViewById(R.id.tv_message);
        waitFor(() -> message.length() > 0);
        assertEquals("2", ((TextView) sheet.findViewById(R.id.tv_order_id)).getText().toString());
        assertEquals("6.3 km", ((TextView) sheet.findViewById(R.id.tv_total_km)).getText().toString());
        assertEquals("Service provider is 6.3 away.", message.getText().toString());
        assertEquals(6, ((ProgressBar) sheet.findViewById(R.id.pb_track_package)).getProgress());

        // the provider reaches the customer: the next poll, five minutes later, shows it
        moveProvider("40.7128", "-74.0060");
        // Advancing the main looper clock five minutes runs the next poll the sheet scheduled,
        // which reads the moved provider.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        waitFor(() -> message.getText().toString().equals("Service provider is 0.0 away."));

        // After the sheet is closed, moving the provider and advancing another five minutes must
        // leave the text at 0.0, showing that closing stopped the polling.
        sheet.findViewById(R.id.txt_close).performClick();
        assertFalse(sheet.isShowing());
        moveProvider("40.7306", "-73.9352");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        settle();
        assertEquals("Service provider is 0.0 away.", message.getText().toString());

        // leaving the screen with the sheet open ends the polling too
        a.findViewById(R.id.btn_track_service).performClick();
        TextView reopened = ShadowDialog.getLatestDialog().findViewById(R.id.tv_message);
        waitFor(() -> reopened.getText().toString().equals("Service provider is 6.3 away."));
        // Destroying the activity while the sheet is open must also stop the poll: the text keeps
        // 6.3 although the provider moved.
        controller.destroy();
        moveProvider("40.7128", "-74.0060");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        settle();
        assertEquals("Service provider is 6.3 away.", reopened.getText().toString());
    }

    @Test
    public void refusedTrackShowsTheServersMessage() {
        // Blank coordinates make the server refuse the track request; its message comes back as a
        // toast.
        moveProvider("", "");
        loggedInAs(1, "buyer");
        BookingDetailActivity a = open("2");
        a.findViewById(R.id.btn_track_service).performClick();
        toast("The provider's position is not known");
        // The sheet's message text stays empty because no distance was ever set.
        assertEquals("", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
    }

    @Test
    public void disputeRaisedOnCompletedServiceHidesTheButton() {
        loggedInAs(1, "buyer");
        BookingDetailActivity a = open("6");
        a.findViewById(R.id.btn_raise_dispute).performClick();
        // The dispute screen is started with the booking id and the service name as extras.
        Intent dispute = shadowOf(a).getNextStartedActivity();
        assertEquals(RaiseDisputeActivity.class.getName(), dispute.getComponent().getClassName());
        assertEquals("6", dispute.getStringExtra("id"));
        assertEquals("Plumbing repair", dispute.getStringExtra("name"));

        // the dispute screen is named only: its stored dispute is set here
        booking(6).addProperty("service_status", "d");
        // The test's RESULT_OK reaches the activity's result handling, which must hide the button
        // at once, before the reloaded status reads Disputed, and keep it hidden after.
        shadowOf(a).receiveResult(dispute, Activity.RESULT_OK, null);
        assertFalse(shown(a, R.id.btn_raise_dispute));
        waitFor(() -> text(a, R.id.tv_status).equals("Disputed"));
        assertFalse(shown(a, R.id.btn_raise_dispute));
    }

    @Test
    public void addedReviewRemovesTheReviewTab() {
        loggedInAs(1, "buyer");
        BookingDetailActivity a = open("6");
        TabLayout tabs = a.findViewById(R.id.tab_booking);
        // For the buyer on completed booking 6 the second of three tabs is Add reviews.
        assertEquals("Add reviews", tabs.getTabAt(1).getText().toString());
        // The local broadcast on action "review" with message "reviewAdded" must remove that tab
        // and select the first tab.
        LocalBroadcastManager.getInstance(context()).sendBroadcast(new Intent("review").putExtra("message", "reviewAdded"));
        waitFor(() -> tabs.getTabCount() == 2);
        assertEquals("Service detail", tabs.getTabAt(0).getText().toString());
        assertEquals("Location", tabs.getTabAt(1).getText().toString());
        assertEquals(0, tabs.getSelectedTabPosition());
        // the review page is gone with its tab: the location tab shows the location page
        ViewPager pager = a.findViewById(R.id.vp_detail);
        // The adapter must shrink to two pages with the tabs, or tab 1 would show the review page
        // instead of LocationFragment.
        assertEquals(2, pager.getAdapter().getCount());
        tabs.getTabAt(1).select();
        assertEquals(LocationFragment.class, ((TabPagerAdapter) pager.getAdapter()).getCurrentFragment().getClass());
    }
}
