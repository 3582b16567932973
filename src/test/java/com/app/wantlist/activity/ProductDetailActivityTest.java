/*
 * Checks ProductDetailActivity for product 1 as seen by user 1: the loaded details, liking and
 * unliking, add-to-cart with and without a purchased plan, contacting the seller and raising a
 * dispute. open() logs in, starts the screen and waits for the brand name, so each test begins
 * with loaded data. Outcomes are read from the server's JSON data (fav_products, cart, disputes),
 * from toasts, from Intents the screen started, and from local broadcasts on the "product" action.
 */
package com.app.wantlist.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.wantlist.AppTest;
import com.app.wantlist.R;
import com.app.wantlist.util.PrefsUtil;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The product detail screen, as a buyer (Anna) sees Sam's desk lamp (product 1). */
public class ProductDetailActivityTest extends AppTest {

    private Activity open() {
        loggedInAs(1, "buyer");
        Intent intent = new Intent(context(), ProductDetailActivity.class).putExtra("id", "1");
        Activity activity = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        // The wait ends once tv_brand_name reads "Desk Lamp", the sign that product 1's details
        // have arrived.
        waitFor(() -> text(activity, R.id.tv_brand_name).equals("Desk Lamp"));
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int likeIcon(Activity activity) {
        return shadowOf(((ImageView) activity.findViewById(R.id.iv_like)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Registers a receiver for "product" local broadcasts and returns the live list it appends
     * each message extra to; it must be called before the action whose broadcasts are counted.
     */
    private List<String> productBroadcasts() {
        List<String> got = new ArrayList<>();
        LocalBroadcastManager.getInstance(context()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                got.add(intent.getStringExtra("message"));
            }
        }, new IntentFilter("product"));
        return got;
    }

    private JsonArray favourites() {
        // Index 0 of users is the account whose fav_products the buyer's like and unlike change in
        // these tests.
        return server.data().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("fav_products");
    }

    @Test
    public void loadsAndLikesThenUnlikes() {
        Activity activity = open();
        assertEquals("Furniture > Lighting", text(activity, R.id.tv_category));
        assertEquals("Black, New", text(activity, R.id.tv_dynamic_value));
        assertEquals("Sam Seller", text(activity, R.id.tv_seller_name));
        List<String> broadcasts = productBroadcasts();

        activity.findViewById(R.id.iv_like).performClick();
        // The heart is asserted straight after the click, before the test waits on the broadcast.
        assertEquals(R.drawable.ic_like, likeIcon(activity));
        waitFor(() -> broadcasts.size() == 1);
        assertEquals("refresh", broadcasts.get(0));
        assertTrue(favourites().toString().contains("1"));

        activity.findViewById(R.id.iv_like).performClick();
        waitFor(() -> broadcasts.size() == 2);
        assertEquals(R.drawable.ic_unlike, likeIcon(activity));
        // After the unlike only product 2 is left, so the array prints as [2].
        assertEquals("[2]", favourites().toString());
    }

    @Test
    public void refusedLikeIsRolledBack() {
        Activity activity = open();
        favourites().add(1); // liked elsewhere since the screen loaded
        List<String> broadcasts = productBroadcasts();

        activity.findViewById(R.id.iv_like).performClick();
        waitFor(() -> "This product is already a favourite".equals(ShadowToast.getTextOfLatestToast()));
        // The refused like leaves the heart at ic_unlike and sends no broadcast.
        assertEquals(R.drawable.ic_unlike, likeIcon(activity));
        assertTrue(broadcasts.isEmpty());
    }

    @Test
    public void addToCartWithPlan() {
        Activity activity = open();
        // The plan flag is written only after the screen has loaded, so it must be read when the
        // button is clicked.
        PrefsUtil.with(context()).write("is_plan_purchased", "y");
        activity.findViewById(R.id.btn_add_to_cart).performClick();
        waitFor(() -> "Added to your cart".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.data().getAsJsonArray("cart").toString().contains("{\"user_id\":1,\"product_id\":1}"));
    }

    @Test
    public void addToCartWithoutPlanOpensThePlan() {
        Activity activity = open();
        activity.findViewById(R.id.btn_add_to_cart).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlanDetailActivity.class.getName(), next.getComponent().getClassName());
        settle();
        // The cart still holds its single existing entry, so nothing was added on the way to the
        // plan screen.
        assertEquals(1, server.data().getAsJsonArray("cart").size());
    }

    @Test
    public void messageAndProfileOfTheSeller() {
        Activity activity = open();
        activity.findViewById(R.id.btn_message).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("2", chat.getStringExtra("user_id"));
        assertEquals("Sam Seller", chat.getStringExtra("user_name"));
        assertEquals("product", chat.getStringExtra("type"));
        // type_id carries the product id, matching the "id" extra the screen was opened with.
        assertEquals("1", chat.getStringExtra("type_id"));

        activity.findViewById(R.id.ll_seller).performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(OtherProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("2", profile.getStringExtra("user_id"));
    }

    @Test
    public void raiseDispute() {
        Activity activity = open();
        TextView reason = activity.findViewById(R.id.et_dispute_reason);
        reason.setText("Arrived broken");
        activity.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "Your dispute was raised".equals(ShadowToast.getTextOfLatestToast()));
        // A raised dispute clears the reason field.
        assertEquals("", reason.getText().toString());
        assertTrue(server.data().getAsJsonArray("disputes").toString().contains("Arrived broken"));
    }

    @Test
    public void emptyDisputeReasonIsRefused() {
        Activity activity = open();
        activity.findViewById(R.id.btn_submit).performClick();
        settle();
        TextInputLayout til = activity.findViewById(R.id.til_dispute_reason);
        assertEquals(activity.getString(R.string.error_enter_dispute_message), til.getError().toString());
        // With an empty reason the error shows on the layout and no dispute reaches the server.
        assertEquals(0, server.data().getAsJsonArray("disputes").size());
    }
}
