/*
 * Tests the search result screen. It receives the keyword as an intent extra and holds a product
 * tab and a service tab, each a fragment with its own list and a result count in its tab's custom
 * view. The helpers find a tab's view by fragment class, read counts such as "(2)" and reach
 * product rows by adapter position. Tests wait on the counts because results arrive after setup,
 * then check rows, the no-result messages, paging on scroll, rollback of a refused like and a
 * reload after the detail screen's refresh. Stopping the server before a scroll makes any new
 * request fail, so a missing snackbar shows that none was made.
 */
package com.app.wantlist.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.wantlist.AppTest;
import com.app.wantlist.R;
import com.app.wantlist.activity.ProductDetailActivity;
import com.app.wantlist.activity.SearchResultActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The search screen with its product and service tabs. */
public class SearchTest extends AppTest {

    /** Anna, a buyer, searches. */
    private static SearchResultActivity search(String keyword) {
        loggedInAs(1, "buyer");
        Intent intent = new Intent(context(), SearchResultActivity.class).putExtra("keyword", keyword);
        // Each call builds a new screen, so two calls with one keyword give two screens that load
        // separately.
        return Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
    }

    private static View tab(SearchResultActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        // Reached when no fragment of that class is attached, so the test fails with the tab's
        // name.
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The result count beside the tab's title. */
    private static String count(SearchResultActivity activity, int tab) {
        TabLayout tabs = activity.findViewById(R.id.tab_search);
        // Tab 0 holds products and tab 1 services, as the tests use them.
        return ((TextView) tabs.getTabAt(tab).getCustomView().findViewById(R.id.tv_result)).getText().toString();
    }

    private static View productRow(SearchResultActivity activity, int position) {
        RecyclerView list = tab(activity, SearchTabProductFragment.class).findViewById(R.id.rv_product);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The heart's picture, 0 while no product row is shown there. */
    private static int heart(View row) {
        ImageView like = row == null ? null : row.findViewById(R.id.iv_like);
        // Both nulls are checked so that a poll inside waitFor can run before the row exists
        // instead of throwing.
        return like == null ? 0 : shadowOf(like.getDrawable()).getCreatedFromResId();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void bothTabsShowTheResultsAndTheirCounts() {
        SearchResultActivity activity = search("the");
        // Both counts are waited on because each tab loads separately.
        waitFor(() -> count(activity, 0).equals("(2)") && count(activity, 1).equals("(1)"));
        assertEquals("the", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Cook Book", text(productRow(activity, 0), R.id.tv_product_name));
        assertEquals("Floor Lamp", text(productRow(activity, 1), R.id.tv_product_name));
        assertEquals(R.drawable.ic_like, heart(productRow(activity, 1)));
        RecyclerView services = tab(activity, SearchTabService.class).findViewById(R.id.rv_service);
        // The service tab's first row is the one service found for "the".
        assertEquals("Dog walking", text(services.findViewHolderForAdapterPosition(0).itemView, R.id.tv_name));
    }

    @Test
    public void nothingFoundShowsTheServersMessage() {
        SearchResultActivity activity = search("zzz");
        waitFor(() -> count(activity, 0).equals("(0)") && count(activity, 1).equals("(0)"));
        TextView noProduct = tab(activity, SearchTabProductFragment.class).findViewById(R.id.tv_no_data);
        TextView noService = tab(activity, SearchTabService.class).findViewById(R.id.tv_no_data);
        assertEquals("No product found", noProduct.getText().toString());
        assertEquals(View.VISIBLE, noProduct.getVisibility());
        assertEquals("No service found", noService.getText().toString());
    }

    @Test
    public void scrollingLoadsTheNextPageUntilTheLastOne() {
        SearchResultActivity activity = search("e");
        // The first page holds 10 products; scrolling far past the end asks for page 2, which
        // brings the count to 13.
        waitFor(() -> count(activity, 0).equals("(10)"));
        RecyclerView list = tab(activity, SearchTabProductFragment.class).findViewById(R.id.rv_product);
        list.scrollBy(0, 100000);
        waitFor(() -> count(activity, 0).equals("(13)"));

        // page 2 was the last: a further scroll asks nothing (a request would now fail and say so)
        server.stop();
        list.scrollBy(0, 100000);
        settle();
        // The 13 products take positions 0 to 12, so a last visible position of 13 is the extra
        // row after them, and nothing more was appended.
        assertEquals(13, ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition());
        // snackbar_text is the material library's text view inside a Snackbar; finding none means
        // no failed request was reported.
        assertNull(activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text));
    }

    @Test
    public void resultsOnOnePageAskForNoSecondOne() {
        SearchResultActivity activity = search("in");
        // Seven products and five services both fit in one page of 10, so neither tab pages on.
        waitFor(() -> count(activity, 0).equals("(7)") && count(activity, 1).equals("(5)"));
        // a request would now fail and say so
        server.stop();
        ((RecyclerView) tab(activity, SearchTabProductFragment.class).findViewById(R.id.rv_product)).scrollBy(0, 100000);
        ((RecyclerView) tab(activity, SearchTabService.class).findViewById(R.id.rv_service)).scrollBy(0, 100000);
        settle();
        assertNull(activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text));
    }

    @Test
    public void aRefusedFavouriteIsRolledBack() {
        SearchResultActivity first = search("lamp");
        SearchResultActivity second = search("lamp");
        // Both screens must have loaded before the first like, so the second still holds the
        // unliked state when it is tapped.
        waitFor(() -> count(first, 0).equals("(5)") && count(second, 0).equals("(5)"));

        productRow(first, 0).findViewById(R.id.iv_like).performClick();
        waitFor(() -> "Added to favourites".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.ic_like, heart(productRow(first, 0)));

        // the second screen still shows the product as not liked: the server refuses the same like
        productRow(second, 0).findViewById(R.id.iv_like).performClick();
        waitFor(() -> "This product is already a favourite".equals(ShadowToast.getTextOfLatestToast()));
        // The second screen's heart is back to unliked after the refusal.
        assertEquals(R.drawable.ic_unlike, heart(productRow(second, 0)));
    }

    @Test
    public void aProductRefreshBroadcastReloadsTheResults() {
        SearchResultActivity activity = search("lamp");
        waitFor(() -> count(activity, 0).equals("(5)"));
        // Row 0 starts unliked, so a change can only come from the reload.
        assertEquals(R.drawable.ic_unlike, heart(productRow(activity, 0)));

        // liked on the detail screen the row opens, which sends the "product" refresh
        productRow(activity, 0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), intent.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        View like = detail.findViewById(R.id.iv_like);
        // The detail screen's like view gets its listener only after its data has loaded, so a
        // click before that would do nothing.
        waitFor(() -> like.hasOnClickListeners());
        like.performClick();
        // The result row changes without being touched, so the screen reloaded its results on the
        // refresh from the detail screen.
        waitFor(() -> heart(productRow(activity, 0)) == R.drawable.ic_like);
    }
}
