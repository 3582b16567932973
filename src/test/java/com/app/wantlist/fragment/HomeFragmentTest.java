/*
 * Tests the home section of MainActivity against the test server. home logs in a buyer, builds the
 * activity, lets it settle and drains the intents its start queued, so later reads see only what a
 * click opened. The sections are a banner pager and lists of services, recent products and recent
 * properties, each with a view-all link. open clicks a view and checks which screen its intent
 * names. One test empties the server's properties to check the section's fallback, and another
 * covers the search box's keyword handling.
 */
package com.app.wantlist.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.wantlist.AppTest;
import com.app.wantlist.R;
import com.app.wantlist.activity.MainActivity;
import com.app.wantlist.activity.ProductDetailActivity;
import com.app.wantlist.activity.PropertyDetailActivity;
import com.app.wantlist.activity.SearchResultActivity;
import com.app.wantlist.activity.ServiceDetailActivity;
import com.app.wantlist.activity.ViewAllProductActivity;
import com.app.wantlist.activity.ViewAllPropertyActivity;
import com.app.wantlist.activity.ViewAllServiceActivity;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/** The home screen, as MainActivity shows it on start. */
public class HomeFragmentTest extends AppTest {

    private Activity home() {
        loggedInAs(1, "buyer");
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // getNextStartedActivity removes each intent it returns, so the loop ends once the queue
        // is empty.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // drops what the start itself asked for (the location permission)
        }
        return activity;
    }

    private static int rows(Activity activity, int id) {
        // Each adapter holds one row beyond its items, so a count of 6 means 5 items.
        return ((RecyclerView) activity.findViewById(id)).getAdapter().getItemCount() - 1;
    }

    /** Clicks the view and returns the id extra of the screen it opened, checking the screen. */
    private static String open(Activity activity, View view, Class<?> screen) {
        view.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("id");
    }

    private static View first(Activity activity, int id) {
        RecyclerView.ViewHolder holder = ((RecyclerView) activity.findViewById(id)).findViewHolderForAdapterPosition(0);
        // null until the list has laid out its first row, which the load wait in the first test
        // includes.
        return holder == null ? null : holder.itemView;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sectionsLoadAndOpenTheirScreens() {
        Activity activity = home();
        ViewPager banners = activity.findViewById(R.id.vp_top_product);
        // Banners, row counts and first rows are waited on together because each section fills
        // from its own reply, and the clicks below need laid-out rows.
        waitFor(() -> banners.getAdapter().getCount() == 3 && rows(activity, R.id.rv_service) == 5
                && rows(activity, R.id.rv_recent_product) == 5 && rows(activity, R.id.rv_recent_property) == 4
                && first(activity, R.id.rv_service) != null
                && first(activity, R.id.rv_recent_product) != null && first(activity, R.id.rv_recent_property) != null);

        // the first banner shows the served picture (banner1.png, solid 216/86/86), not the placeholder
        ImageView banner = (ImageView) banners.getChildAt(0);
        waitFor(() -> banner.getDrawable() instanceof BitmapDrawable);
        // NATIVE graphics mode gives the decoded bitmap real pixels, so a sampled pixel can tell
        // the served image from the placeholder.
        assertEquals(Color.rgb(216, 86, 86), ((BitmapDrawable) banner.getDrawable()).getBitmap().getPixel(10, 10));

        // most booked service, newest product and newest property come first
        assertEquals("1", open(activity, first(activity, R.id.rv_service), ServiceDetailActivity.class));
        assertEquals("14", open(activity, first(activity, R.id.rv_recent_product), ProductDetailActivity.class));
        assertEquals("4", open(activity, first(activity, R.id.rv_recent_property), PropertyDetailActivity.class));
        // For the view-all links only the target screen is checked; the id extra that open returns
        // is ignored.
        open(activity, activity.findViewById(R.id.tv_view_all_service), ViewAllServiceActivity.class);
        open(activity, activity.findViewById(R.id.tv_view_all_product), ViewAllProductActivity.class);
        open(activity, activity.findViewById(R.id.tv_view_all_property), ViewAllPropertyActivity.class);
    }

    @Test
    public void refusedSectionShowsTheMessageAndNoViewAll() {
        // Sets the server's properties to an empty array before the screen is built, so the
        // property section's request finds none.
        server.data().add("properties", new JsonArray());
        Activity activity = home();
        TextView none = activity.findViewById(R.id.tv_no_property);
        waitFor(() -> none.getVisibility() == View.VISIBLE);
        assertEquals("No property found", none.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.rv_recent_property).getVisibility());

        activity.findViewById(R.id.tv_view_all_property).performClick();
        // With no properties shown, the view-all link starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void searchBoxTrimsTheKeywordAndIgnoresAnEmptyOne() {
        Activity activity = home();
        EditText search = activity.findViewById(R.id.et_search);

        search.setText("   ");
        activity.findViewById(R.id.iv_search).performClick();
        // Both triggers are tried with the blank keyword; once trimmed it is empty, and neither
        // starts a search.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(shadowOf(activity).getNextStartedActivity());

        search.setText("  lamp ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), intent.getComponent().getClassName());
        // The keyword is trimmed before it is passed on: "  lamp " becomes "lamp".
        assertEquals("lamp", intent.getStringExtra("keyword"));

        search.setText("chair");
        activity.findViewById(R.id.iv_search).performClick();
        // The search icon passes the keyword the same way the keyboard action does.
        assertEquals("chair", shadowOf(activity).getNextStartedActivity().getStringExtra("keyword"));
    }
}
