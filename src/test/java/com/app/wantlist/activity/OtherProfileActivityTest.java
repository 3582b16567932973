/*
 * Drives OtherProfileActivity under Robolectric against the test server's data, checking the
 * header, the favourite heart and the service, product and property lists for different viewers.
 * Each test logs in first, then opens the screen through open(), which waits for the name to
 * appear before anything is asserted. The heart is read back as the drawable resource it was
 * created from. Favourite changes are also checked on a freshly opened screen, so they must have
 * reached the server data and not only the open view.
 */
package com.app.wantlist.activity;

import static com.app.wantlist.activity.BookingDetailActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.wantlist.AppTest;
import com.app.wantlist.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Another user's profile, the favourite provider toggle and the three paged lists. */
public class OtherProfileActivityTest extends AppTest {

    /**
     * Builds and starts the activity, then waits until tv_name holds text, so the asserts run
     * against loaded profile data rather than an empty layout.
     */
    private static OtherProfileActivity open(Intent intent) {
        OtherProfileActivity a = Robolectric.buildActivity(OtherProfileActivity.class, intent).setup().get();
        waitFor(() -> text(a, R.id.tv_name).length() > 0);
        settle();
        return a;
    }

    private static OtherProfileActivity open(int userId, String name) {
        // user_id goes in as a String ("" + userId), the same form the booking screen sends, which
        // the first test reads back with getStringExtra.
        return open(new Intent(context(), OtherProfileActivity.class).putExtra("user_id", "" + userId).putExtra("user_name", name));
    }

    private static int rows(OtherProfileActivity a, int listId) {
        // A profile with 3 services, for example, reports 4 items here.
        return ((RecyclerView) a.findViewById(listId)).getAdapter().getItemCount() - 1; // less the footer loader
    }

    private static int heart(OtherProfileActivity a) {
        // Gives the resource id the heart's current drawable was built from, to compare with
        // R.drawable.ic_like or ic_unlike.
        return shadowOf(((ImageView) a.findViewById(R.id.iv_like)).getDrawable()).getCreatedFromResId();
    }

    private static void toast(String expected) {
        // Calling equals on expected keeps a null toast text, before any toast is shown, from
        // throwing inside the wait.
        waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void providerProfileFromBookingAndUnfavourite() {
        loggedInAs(1, "buyer");
        BookingDetailActivity booking = BookingDetailActivityTest.open("2");
        booking.findViewById(R.id.ll_provider).performClick();
        // The click only records the Intent; the test then opens the profile itself from that same
        // Intent.
        Intent next = shadowOf(booking).getNextStartedActivity();
        assertEquals("2", next.getStringExtra("user_id"));

        OtherProfileActivity a = open(next);
        assertEquals(next.getStringExtra("user_name"), text(a, R.id.tv_title));
        assertEquals("Sam Fixit", text(a, R.id.tv_name));
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_like).getVisibility());
        assertEquals(R.drawable.ic_like, heart(a));
        assertEquals(3, rows(a, R.id.rv_service));
        assertEquals(5, rows(a, R.id.rv_product));
        assertEquals(1, rows(a, R.id.rv_property));

        a.findViewById(R.id.iv_like).performClick();
        assertEquals(R.drawable.ic_unlike, heart(a));
        toast("Removed from favourites");
        // A second screen opened for user 2 also shows ic_unlike, so the removal reached the
        // server data.
        assertEquals(R.drawable.ic_unlike, heart(open(2, "Sam")));
    }

    @Test
    public void userWithNothingListedShowsTheEmptyMessages() {
        loggedInAs(2, "seller");
        OtherProfileActivity a = open(1, "Anna");
        // Each row pairs a list with its empty-message view, in the same order as messages, so
        // index i checks list, message view and text together.
        int[][] lists = {{R.id.rv_service, R.id.tv_no_service}, {R.id.rv_product, R.id.tv_no_product}, {R.id.rv_property, R.id.tv_no_property}};
        String[] messages = {"No service found", "No product found", "No property found"};
        for (int i = 0; i < lists.length; i++) {
            assertEquals(View.GONE, a.findViewById(lists[i][0]).getVisibility());
            assertEquals(View.VISIBLE, a.findViewById(lists[i][1]).getVisibility());
            assertEquals(messages[i], text(a, lists[i][1]));
        }
        assertEquals(R.drawable.ic_unlike, heart(a));
    }

    @Test
    public void ownProfileHasNoFavouriteToggle() {
        loggedInAs(2, "seller");
        OtherProfileActivity a = open(2, "Sam");
        // Viewer and profile are both user 2, so the favourite toggle is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.iv_like).getVisibility());
    }

    @Test
    public void refusedFavouriteRollsBack() {
        loggedInAs(1, "buyer");
        OtherProfileActivity a = open(2, "Sam");
        // stale is opened before the removal below, so it still shows the provider as a favourite
        // when its own click is made.
        OtherProfileActivity stale = open(2, "Sam");
        a.findViewById(R.id.iv_like).performClick();
        toast("Removed from favourites");

        stale.findViewById(R.id.iv_like).performClick();
        toast("This provider is not a favourite");
        // The refused removal puts stale's heart back to ic_like, while a freshly opened screen
        // still shows the provider removed.
        assertEquals(R.drawable.ic_like, heart(stale));
        assertEquals(R.drawable.ic_unlike, heart(open(2, "Sam")));
    }

    @Test
    public void productPagingStopsAtTheLastPage() {
        loggedInAs(1, "buyer");
        OtherProfileActivity a = open(2, "Sam");
        RecyclerView products = a.findViewById(R.id.rv_product);
        // The large scroll brings the list's end into view, which loads page 2 and takes the count
        // from 5 to 10.
        products.scrollBy(100000, 0);
        waitFor(() -> rows(a, R.id.rv_product) == 10);

        // one more product now exists, but page 2 was the last one
        JsonObject extra = server.data().getAsJsonArray("products").get(0).getAsJsonObject().deepCopy();
        extra.addProperty("id", 99);
        // The copy with id 99 would only appear through a further page, so the count staying at 10
        // after the next scroll shows none was asked for.
        server.data().getAsJsonArray("products").add(extra);
        products.scrollBy(100000, 0);
        settle();
        assertEquals(10, rows(a, R.id.rv_product));

        // Sam's three services fit on page 1: scrolling asks for no page 2, though one exists now
        for (int id = 90; id < 93; id++) {
            JsonObject service = server.data().getAsJsonArray("services").get(0).getAsJsonObject().deepCopy();
            service.addProperty("id", id);
            server.data().getAsJsonArray("services").add(service);
        }
        ((RecyclerView) a.findViewById(R.id.rv_service)).scrollBy(100000, 0);
        settle();
        assertEquals(3, rows(a, R.id.rv_service));
    }
}
