/*
 * Covers MainActivity as the app's hub. It checks the drawer header and menu built from PrefsUtil
 * values, the buyer and seller toggle, which drawer items swap the fragment in containerView and
 * which start other activities. It also covers back handling, unread badges, logout, push routing
 * at launch and through onNewIntent, and location permission and provider rechecks. Tests set up
 * state through loggedInAs, direct PrefsUtil writes and edits to server.data(), then start the
 * activity through start. start drains the main looper and removes the permission-request intent,
 * so next returns only screens the activity opened. Delayed work is run by advancing the main
 * looper clock by a set duration.
 */
package com.app.wantlist.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.app.wantlist.AppTest;
import com.app.wantlist.R;
import com.app.wantlist.fragment.*;
import com.app.wantlist.util.PrefsUtil;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/** MainActivity's drawer, badges, logout, push routing and location. */
public class MainActivityTest extends AppTest {

    /**
     * Kept so tests can send new intents to, recreate, or read back the activity last started.
     */
    private ActivityController<MainActivity> controller;
    /**
     * The same prefs the activity reads and writes: tests write them before start and read them
     * after actions.
     */
    private final PrefsUtil prefs = PrefsUtil.with(context());

    private MainActivity start(Intent intent) {
        // Creates, starts and resumes the activity with the given intent; a push intent is handled
        // during this setup.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity a = controller.get();
        // Idling runs the work posted during setup, such as queued fragment commits, before
        // anything is inspected.
        idle();
        Intent first = shadowOf(a).peekNextStartedActivity();
        // An intent with no component is the implicit permission request; taking it here leaves
        // next for the screens under test.
        if (first != null && first.getComponent() == null) {
            next(a); // the location permission request
        }
        return a;
    }

    private MainActivity start() {
        return start(new Intent(context(), MainActivity.class));
    }

    private static Intent push(String type, String id, String message) {
        return new Intent(context(), MainActivity.class).putExtra("type", type).putExtra("id", id).putExtra("message", message);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void animate(Duration time) {
        // Moves the main looper clock forward, running every task posted with a delay up to that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** Runs the drawer's slide to its end, as the next frame would. */
    private static void slide(DrawerLayout drawer) {
        animate(Duration.ofSeconds(1));
        // After the clock moves, computeScroll is called by hand so the drawer applies the slide's
        // end position.
        drawer.computeScroll();
        idle();
    }

    private static NavigationView nav(Activity a) {
        return a.findViewById(R.id.navigation_view);
    }

    private static Fragment shown(MainActivity a) {
        // Idles first so pending fragment transactions commit before the container is read.
        idle();
        return a.getSupportFragmentManager().findFragmentById(R.id.containerView);
    }

    private static void select(Activity a, int itemId) {
        // performIdentifierAction runs the item's handler as if the user tapped it.
        nav(a).getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    private static Intent next(Activity a) {
        // Takes the oldest started intent not yet taken, or null when none is queued.
        return shadowOf(a).getNextStartedActivity();
    }

    private static void assertOpened(Class<?> expected, Intent intent) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    private static AlertDialog dialog() {
        // The latest dialog is cast to the androidx AlertDialog, so its buttons can be fetched by
        // DialogInterface constant.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String dialogText() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void drawerHeaderComesFromThePrefsAndTheToggleSwitchesBuyerAndSeller() throws Exception {
        loggedInAs(1, "buyer");
        File photo = new File(context().getCacheDir(), "me.png");
        // A 7 by 3 PNG is written to the cache dir; a loaded bitmap 7 pixels wide shows the header
        // image came from this file.
        ImageIO.write(new BufferedImage(7, 3, BufferedImage.TYPE_INT_RGB), "png", photo);
        prefs.write("profile_image", Uri.fromFile(photo).toString());
        prefs.write("first_name", "Anna");
        prefs.write("last_name", "Buyer");
        prefs.write("email", "anna@example.com");
        MainActivity a = start();
        View header = nav(a).getHeaderView(0);
        assertEquals("Anna Buyer", ((TextView) header.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("anna@example.com", ((TextView) header.findViewById(R.id.tv_email)).getText().toString());
        ImageView image = header.findViewById(R.id.iv_profile);
        // Each check advances the clock 200 ms, so the image loader's delayed hand-over gets a
        // chance to run.
        waitFor(() -> {
            animate(Duration.ofMillis(200)); // Picasso hands its results over in timed batches
            return image.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 7;
        });

        Menu menu = nav(a).getMenu();
        ToggleButton toggle = header.findViewById(R.id.tb_user_type);
        View headerBox = header.findViewById(R.id.ll_header);
        // The toggle is checked while user_type is buyer, and the buyer menu shows wantlist but
        // not sales history.
        assertTrue(toggle.isChecked());
        assertTrue(menu.findItem(R.id.menu_wantlist).isVisible());
        assertFalse(menu.findItem(R.id.menu_sales_history).isVisible());

        // The fragment shown before the switch is kept to prove the switch replaces it with a new
        // HomeFragment.
        Fragment home = shown(a);
        toggle.performClick();
        // Switching stores the new type in prefs at once, changes the menu items and recolours the
        // header.
        assertEquals("seller", prefs.readString("user_type"));
        assertFalse(menu.findItem(R.id.menu_wantlist).isVisible());
        assertTrue(menu.findItem(R.id.menu_sales_history).isVisible());
        assertTrue(menu.findItem(R.id.menu_booking).isVisible());
        assertEquals(a.getColor(R.color.colorSellerMenu), ((ColorDrawable) headerBox.getBackground()).getColor());
        assertTrue(shown(a) instanceof HomeFragment);
        assertNotSame(home, shown(a));

        toggle.performClick();
        assertEquals("buyer", prefs.readString("user_type"));
        assertTrue(menu.findItem(R.id.menu_wantlist).isVisible());
        assertFalse(menu.findItem(R.id.menu_booking).isVisible());
        assertEquals(a.getColor(R.color.colorWhite1), ((ColorDrawable) headerBox.getBackground()).getColor());
    }

    @Test
    public void eachMenuItemOpensItsPage() {
        loggedInAs(1, "buyer");
        MainActivity a = start();
        // Each row pairs a drawer item with the fragment class it must put in the container.
        Object[][] pages = {
                {R.id.menu_profile, ProfileFragment.class}, {R.id.menu_fav_property, FavoritePropertyFragment.class},
                {R.id.menu_fav_provider, FavoriteProviderFragment.class}, {R.id.menu_wantlist, FavoriteProductFragment.class},
                {R.id.menu_reservation, MyReservationFragment.class}, {R.id.menu_booking, MyBookingFragment.class},
                {R.id.menu_purchase_history, MyPurchaseHistoryFragment.class},
                {R.id.menu_sales_history, MySalesHistoryFragment.class},
                {R.id.menu_delivery_request, MyDeliveryRequestFragment.class},
                {R.id.menu_trans_history, TransactionHistoryFragment.class},
                {R.id.menu_blocked_users, BlockedUserFragment.class}, {R.id.menu_review, MyReviewAndRatingFragment.class},
                {R.id.menu_task, MyTaskFragment.class}, {R.id.menu_home, HomeFragment.class},
        };
        for (Object[] page : pages) {
            select(a, (int) page[0]);
            assertEquals(page[1], shown(a).getClass());
        }
        // Each row pairs a drawer item with the activity it starts and its "from" extra, null
        // where none is set.
        Object[][] screens = {
                {R.id.menu_contact_support, ContactSupportActivity.class, null},
                {R.id.menu_faq, StaticPagesActivity.class, "faq"},
                {R.id.menu_privacy, StaticPagesActivity.class, "privacy"},
                {R.id.menu_terms, StaticPagesActivity.class, "terms"},
                {R.id.menu_shopping_cart, CartActivity.class, null},
                {R.id.menu_account_setting, AccountSettingsActivity.class, null},
        };
        for (Object[] screen : screens) {
            select(a, (int) screen[0]);
            Intent intent = next(a);
            assertOpened((Class<?>) screen[1], intent);
            // StaticPagesActivity is shared, so the "from" extra alone picks the FAQ, privacy or
            // terms page.
            assertEquals(screen[2], intent.getStringExtra("from"));
        }
        // the partner app is not installed here: its store page opens
        select(a, R.id.menu_partner);
        assertEquals("https://play.google.com/store/apps/details?id=com.app.wantlistpartner", next(a).getDataString());
        // The edit button in the header opens EditProfileActivity.
        nav(a).getHeaderView(0).findViewById(R.id.btn_edit_profile).performClick();
        assertOpened(EditProfileActivity.class, next(a));
    }

    @Test
    public void ownListingsNeedThePlan() {
        loggedInAs(2, "seller");
        MainActivity a = start();
        // Without is_plan_purchased "y", each own-listing item starts PlanDetailActivity and
        // leaves Home in place.
        int[] items = {R.id.menu_property, R.id.menu_my_product, R.id.menu_service};
        for (int item : items) {
            select(a, item);
            assertOpened(PlanDetailActivity.class, next(a));
            assertTrue(shown(a) instanceof HomeFragment);
        }
        // The plan pref is read at click time, so the same running activity now shows each listing
        // page and starts nothing.
        prefs.write("is_plan_purchased", "y");
        Class<?>[] pages = {MyPropertyFragment.class, MyProductFragment.class, MyServiceFragment.class};
        for (int i = 0; i < items.length; i++) {
            select(a, items[i]);
            assertEquals(pages[i], shown(a).getClass());
            assertNull(next(a));
        }
    }

    @Test
    public void backClosesTheDrawerThenReturnsHomeThenFinishes() {
        loggedInAs(1, "buyer");
        MainActivity a = start();
        DrawerLayout drawer = a.findViewById(R.id.drawer);
        ViewGroup toolbar = a.findViewById(R.id.tb_view);
        // The toolbar's menu button is found by its type and clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick(); // the menu button
            }
        }
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        // Back closes an open drawer and does nothing else.
        a.onBackPressed();
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(a.isFinishing());

        select(a, R.id.menu_profile);
        // Back on any page other than Home returns to Home and checks menu_home.
        a.onBackPressed();
        assertTrue(shown(a) instanceof HomeFragment);
        assertEquals(R.id.menu_home, nav(a).getCheckedItem().getItemId());
        assertFalse(a.isFinishing());

        // Back on Home finishes the activity.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void badgesShowTheUnreadCountsAndOpeningTheListResetsThem() {
        loggedInAs(1, "buyer");
        MainActivity a = start();
        TextView notifications = a.findViewById(R.id.tv_notification_badge);
        TextView messages = a.findViewById(R.id.tv_message_badge);
        // Both counts come from requests after start, so the test waits until both badges are
        // visible.
        waitFor(() -> notifications.getVisibility() == View.VISIBLE && messages.getVisibility() == View.VISIBLE);
        assertEquals("3", notifications.getText().toString());
        assertEquals("2", messages.getText().toString());

        a.findViewById(R.id.fl_notification).performClick();
        // Setting up the list screen from the intent MainActivity started must hide the
        // notification badge and leave the message badge.
        Robolectric.buildActivity(NotificationActivity.class, next(a)).setup();
        idle();
        assertEquals(View.GONE, notifications.getVisibility());
        assertEquals(View.VISIBLE, messages.getVisibility());

        a.findViewById(R.id.fl_message).performClick();
        Robolectric.buildActivity(InboxActivity.class, next(a)).setup();
        idle();
        assertEquals(View.GONE, messages.getVisibility());
    }

    @Test
    public void countsOver99AreCappedAndNoneLeavesTheBadgeHidden() {
        // Marking every notification read leaves an unread count of 0, so that badge must stay
        // hidden.
        for (JsonElement n : server.data().getAsJsonArray("notifications")) {
            n.getAsJsonObject().addProperty("is_read", "y");
        }
        for (int i = 0; i < 98; i++) { // 2 unread in the seed: 100 in all
            JsonObject m = new JsonObject();
            m.addProperty("id", 100 + i);
            m.addProperty("to_user_id", 1);
            m.addProperty("is_read", "n");
            server.data().getAsJsonArray("messages").add(m);
        }
        loggedInAs(1, "buyer");
        MainActivity a = start();
        TextView messages = a.findViewById(R.id.tv_message_badge);
        // one request at a time: the notification count is answered first
        waitFor(() -> messages.getVisibility() == View.VISIBLE);
        // 100 unread messages are capped to the text "99+".
        assertEquals("99+", messages.getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.tv_notification_badge).getVisibility());
    }

    @Test
    public void logoutAsksThenClearsThePrefsAndOpensLoginOnAClearedStack() {
        loggedInAs(1, "buyer");
        // isFirstTime is set to show that logout keeps it while clearing other prefs such as
        // first_name.
        prefs.write("isFirstTime", true);
        prefs.write("first_name", "Anna");
        MainActivity a = start();
        select(a, R.id.menu_logout);
        assertEquals(a.getString(R.string.message_logout_confirm), dialogText());
        // No on the confirm dialog sends nothing and keeps the user logged in.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertTrue(prefs.readBoolean("isLogin"));

        select(a, R.id.menu_logout);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Yes clears the login prefs only after the server accepts the logout, so the test waits
        // on isLogin.
        waitFor(() -> !prefs.readBoolean("isLogin"));
        assertEquals("", prefs.readString("first_name"));
        assertTrue(prefs.readBoolean("isFirstTime"));
        animate(Duration.ofMillis(200));
        // The started intent is read only after moving the clock 200 ms.
        Intent login = next(a);
        assertOpened(LoginActivity.class, login);
        int cleared = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking with both flags checks each is set while other flags are ignored.
        assertEquals(cleared, login.getFlags() & cleared);
    }

    @Test
    public void refusedLogoutKeepsTheUserLoggedIn() {
        // User 99 is unknown to the server, so the logout request is refused.
        loggedInAs(99, "buyer"); // no such user on the server
        MainActivity a = start();
        select(a, R.id.menu_logout);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "User not found".equals(ShadowToast.getTextOfLatestToast()));
        animate(Duration.ofMillis(200));
        // After the refusal the user stays logged in and no login screen is started.
        assertTrue(prefs.readBoolean("isLogin"));
        assertNull(next(a));
    }

    @Test
    public void pushesOpenTheScreenForTheirType() {
        loggedInAs(1, "buyer");
        // A push at launch starts BookingDetailActivity for a "service" type with the push's id.
        MainActivity a = start(push("service", "1", "Booking accepted"));
        Intent first = next(a);
        assertOpened(BookingDetailActivity.class, first);
        assertEquals("1", first.getStringExtra("id"));

        // later pushes reach the running screen through onNewIntent
        Object[][] screens = {
                {"property", PropertyDetailActivity.class, "id"},
                {"RideBooking", DeliveryServiceBookingActivity.class, "id"},
                {"serviceDispute", BookingDetailActivity.class, "id"},
                {"productDispute", OrderDetailActivity.class, "order_id"},
                {"admin", NotificationActivity.class, null},
                {"message", InboxActivity.class, null},
                {"verify", NotificationActivity.class, null},
        };
        for (Object[] screen : screens) {
            // newIntent delivers the push to the running activity through onNewIntent; every push
            // here carries id 7.
            controller.newIntent(push((String) screen[0], "7", "m"));
            idle();
            Intent intent = next(a);
            assertOpened((Class<?>) screen[1], intent);
            if (screen[2] != null) {
                assertEquals("7", intent.getStringExtra((String) screen[2]));
            }
        }
        // the notification list answering OK shows the buyer's reservations
        shadowOf(a).receiveResult(new Intent(a, NotificationActivity.class), Activity.RESULT_OK, null);
        // The result is handled as if the notification list answered, and the buyer lands on
        // reservations.
        assertEquals(MyReservationFragment.class, shown(a).getClass());

        Object[][] pages = {
                {"buyer", "product", MyPurchaseHistoryFragment.class, R.id.menu_purchase_history},
                {"buyer", "propertybooking", MyReservationFragment.class, R.id.menu_reservation},
                {"seller", "order", MySalesHistoryFragment.class, R.id.menu_sales_history},
                {"seller", "propertybooking", MyBookingFragment.class, R.id.menu_booking},
                {"seller", "ServiceRequest", MyTaskFragment.class, R.id.menu_task},
        };
        for (Object[] page : pages) {
            // user_type is read when the push arrives, so "propertybooking" shows reservations for
            // a buyer and bookings for a seller.
            prefs.write("user_type", (String) page[0]);
            controller.newIntent(push((String) page[1], "7", "m"));
            assertEquals(page[2], shown(a).getClass());
            // The checked drawer item must follow the page opened by the push.
            assertEquals((int) page[3], nav(a).getCheckedItem().getItemId());
        }

        // a finished service is confirmed; No raises a dispute on that booking
        controller.newIntent(push("Serviceconfirm", "6", "Has Sam finished the service?"));
        idle();
        // The push message becomes the text of the confirm dialog.
        assertEquals("Has Sam finished the service?", dialogText());
        // No on the dialog starts RaiseDisputeActivity for the push's booking id.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        Intent dispute = next(a);
        assertOpened(RaiseDisputeActivity.class, dispute);
        assertEquals("6", dispute.getStringExtra("id"));
    }

    @Test
    public void extrasWithoutATypeOrARecreatedScreenOpenNothing() {
        loggedInAs(1, "buyer");
        // An id extra without a type routes nowhere: Home shows and nothing is started.
        MainActivity plain = start(new Intent(context(), MainActivity.class).putExtra("id", "1"));
        assertTrue(shown(plain) instanceof HomeFragment);
        assertNull(next(plain));

        // recreated after a push, the screen keeps the page it showed and opens no screen again
        MainActivity a = start(push("service", "1", "m"));
        assertOpened(BookingDetailActivity.class, next(a));
        select(a, R.id.menu_purchase_history);
        // recreate builds a new instance from saved state with the same launch intent, which must
        // not route the push a second time.
        controller.recreate();
        MainActivity recreated = controller.get();
        assertNotSame(a, recreated);
        assertEquals(MyPurchaseHistoryFragment.class, shown(recreated).getClass());
        Intent again = next(recreated);
        // The recreated activity may ask for location permission again; that implicit intent is
        // taken and skipped.
        if (again != null && again.getComponent() == null) {
            again = next(recreated); // the location permission request
        }
        assertNull(again);
    }

    private static Location fix(double latitude, double longitude) {
        // Builds a GPS-provider Location with only latitude and longitude set.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    @Test
    public void locationIsAskedForStoredAndReRead() {
        loggedInAs(1, "buyer");
        ShadowLocationManager location = shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE));
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The last known GPS position is set before start, so it is there once permission is
        // granted.
        location.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(52.5, 13.4));
        MainActivity a = start();
        String[] fine = {Manifest.permission.ACCESS_FINE_LOCATION};
        // Only fine location is requested, and nothing is stored before the grant.
        assertArrayEquals(fine, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        assertEquals("", prefs.readString("latitude"));

        shadowOf(a.getApplication()).grantPermissions(fine);
        // The grant is delivered by hand with the request code the activity used.
        a.onRequestPermissionsResult(shadowOf(a).getLastRequestedPermission().requestCode, fine,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Coordinates are stored as strings, so 52.5 reads back as "52.5".
        assertEquals("52.5", prefs.readString("latitude"));
        assertEquals("13.4", prefs.readString("longitude"));

        // a provider change is read again two seconds later
        location.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(48.1, 11.6));
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Three seconds covers the two-second recheck, which reads the changed GPS position.
        animate(Duration.ofSeconds(3));
        assertEquals("48.1", prefs.readString("latitude"));

        // every provider off: no new place is stored and the location settings open (code 100)
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        animate(Duration.ofSeconds(3));
        // With every provider off the last stored position stays.
        assertEquals("48.1", prefs.readString("latitude"));
        ShadowActivity.IntentForResult settings = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        assertEquals(100, settings.requestCode);
        // their answer is read again
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        location.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(40.4, -3.7));
        // Even a cancelled answer from the settings screen makes the activity read the position
        // again.
        shadowOf(a).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals("40.4", prefs.readString("latitude"));
        assertEquals("-3.7", prefs.readString("longitude"));
    }

    @Test
    public void aDeniedPermissionIsExplainedAndStoresNoLocation() {
        loggedInAs(1, "buyer");
        MainActivity a = start();
        a.onRequestPermissionsResult(shadowOf(a).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        // A denied permission shows the explanation in an alert dialog and stores no position.
        assertEquals(a.getString(R.string.message_permission_error),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("", prefs.readString("latitude"));
    }
}
