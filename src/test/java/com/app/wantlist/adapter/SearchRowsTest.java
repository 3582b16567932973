/*
 * Tests the accommodation, product and service-provider result adapters outside their screens.
 * Each adapter gets items fetched from the test server and is shown in a RecyclerView on a bare
 * activity, tall enough at h1000dp for several rows to be laid out. post sends a form to the
 * server's /ws/v1.0/ endpoints and parses the JSON reply, which also lets a test read back what a
 * heart tap stored. Rows are reached by adapter position, and a heart is told apart by the
 * drawable resource it was created from. The last test rebinds rows with nearly empty items to
 * check that nothing of the previous item stays on screen.
 */
package com.app.wantlist.adapter;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.wantlist.AppTest;
import com.app.wantlist.R;
import com.app.wantlist.activity.OtherProfileActivity;
import com.app.wantlist.activity.PropertyDetailActivity;
import com.app.wantlist.model.ProductDataItem;
import com.app.wantlist.model.ProductModel;
import com.app.wantlist.model.PropertyDataItem;
import com.app.wantlist.model.PropertyModel;
import com.app.wantlist.model.ServiceProviderDataItem;
import com.app.wantlist.util.PrefsUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The accommodation and service-provider result rows, in a list of a plain screen. */
@Config(qualifiers = "h1000dp")
public class SearchRowsTest extends AppTest {

    private JsonObject post(String endpoint, String form) throws IOException {
        // The server's base URL is joined to the versioned path and the endpoint name, e.g.
        // ".../ws/v1.0/auth.profile".
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + "/ws/v1.0/" + endpoint).openConnection();
        connection.setDoOutput(true);
        // setDoOutput makes HttpURLConnection send a POST with the form as its body. Reading the
        // input stream then completes the request and throws IOException on an error status, which
        // fails the test.
        connection.getOutputStream().write(form.getBytes(UTF_8));
        return JsonParser.parseReader(new InputStreamReader(connection.getInputStream(), UTF_8)).getAsJsonObject();
    }

    private List<PropertyDataItem> properties() throws IOException {
        // Page 1 with limit 10, as user 1. A fresh call after a tap shows what the server stored,
        // e.g. is_like "y".
        return new Gson().fromJson(post("property.recentProperty", "user_id=1&page=1&limit=10"), PropertyModel.class)
                .getPropertyDataItems();
    }

    /** The providers as their profiles show them to the user, each with its id. */
    private List<ServiceProviderDataItem> providers(int userId, int... ids) throws IOException {
        List<ServiceProviderDataItem> list = new ArrayList<>();
        for (int id : ids) {
            JsonObject data = post("auth.profile", "user_id=" + id + "&self_user_id=" + userId).getAsJsonObject("data");
            // provider_id is added to each profile before mapping, so each item carries the id its
            // row opens, e.g. "5" for the second item of providers(1, 2, 5).
            data.addProperty("provider_id", id);
            list.add(new Gson().fromJson(data, ServiceProviderDataItem.class));
        }
        return list;
    }

    /** A plain screen holding the adapter in a list. */
    private static RecyclerView show(Function<Activity, RecyclerView.Adapter<?>> adapter) {
        // A plain Activity with no layout of its own; the list becomes its whole content.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter.apply(activity));
        activity.setContentView(list);
        // Lets the first layout pass run so view holders exist for the visible positions.
        settle();
        return list;
    }

    private static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // null when that position is not laid out, e.g. beyond the visible rows.
        return holder == null ? null : holder.itemView;
    }

    private static int heart(RecyclerView list, int position) {
        View row = row(list, position);
        // Gives 0 when there is no row; otherwise the resource id the shadow recorded for the
        // heart's drawable, for comparing with R.drawable.ic_like or ic_unlike.
        return row == null ? 0 : shadowOf(((ImageView) row.findViewById(R.id.iv_like)).getDrawable()).getCreatedFromResId();
    }

    private static void tapHeart(RecyclerView list, int position, String toast) {
        row(list, position).findViewById(R.id.iv_like).performClick();
        // The adapter's answer to the tap is not there when performClick returns, so the test
        // waits for the expected toast text. If the same text was already the latest toast, the
        // wait passes at once.
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Opens the row, checks the screen started and returns the extra. */
    private static String open(RecyclerView list, int position, Class<?> screen, String extra) {
        row(list, position).performClick();
        Intent intent = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Only the string extra is returned; the intent itself is taken off the queue.
        return intent.getStringExtra(extra);
    }

    /** Binds the item now at position 0 into the row that shows position 0, as a recycled row is bound. */
    @SuppressWarnings("unchecked")
    private static View rebind(RecyclerView list) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter()).onBindViewHolder(holder, 0);
        return holder.itemView;
    }

    private static void assertEmpty(View row, int... ids) {
        for (int id : ids) {
            // An empty string, not the old item's text, is what a cleared field must show.
            assertEquals("", ((TextView) row.findViewById(id)).getText().toString());
        }
    }

    /** The footer's loader is hidden until the list asks for it. */
    private static void assertFooter(RecyclerView list, int position, Runnable showLoading) {
        // The footer sits one past the last item. showLoading alone does not redraw, so
        // notifyDataSetChanged asks for a rebind. The holder may be replaced in that pass, which
        // is why the row is looked up again on every poll.
        assertEquals(View.GONE, row(list, position).findViewById(R.id.pb_footer).getVisibility());
        showLoading.run();
        list.getAdapter().notifyDataSetChanged();
        waitFor(() -> row(list, position) != null && row(list, position).findViewById(R.id.pb_footer).getVisibility() == View.VISIBLE);
    }

    @Test
    public void accommodationRowsToggleTheFavouriteAndOpenTheProperty() throws IOException {
        loggedInAs(1, "buyer");
        List<PropertyDataItem> items = properties();
        RecyclerView list = show(activity -> new SearchAccommodationAdapter(activity, items));
        assertEquals("Beach House", ((TextView) row(list, 0).findViewById(R.id.tv_property_name)).getText().toString());
        // Row 3 is liked in the server's data before any tap; row 0 is not, as its "Added" toast
        // below shows.
        assertEquals(R.drawable.ic_like, heart(list, 3));

        tapHeart(list, 0, "Added to favourites");
        // After the tap, row 0's heart matches the stored like.
        assertEquals(R.drawable.ic_like, heart(list, 0));
        assertEquals("y", properties().get(0).getIsLike());
        // The first row, Beach House, has property id "4".
        assertEquals("4", open(list, 0, PropertyDetailActivity.class, "id"));
        // The four properties take positions 0 to 3, so the footer is position 4.
        assertFooter(list, 4, () -> ((SearchAccommodationAdapter) list.getAdapter()).showLoading(true));
    }

    @Test
    public void aRefusedPropertyFavouriteIsRolledBack() throws IOException {
        loggedInAs(1, "buyer");
        // Two separate fetches give each list its own item objects, so the first list's like does
        // not change what the second list holds.
        List<PropertyDataItem> firstItems = properties(), secondItems = properties();
        RecyclerView first = show(activity -> new SearchAccommodationAdapter(activity, firstItems));
        RecyclerView second = show(activity -> new SearchAccommodationAdapter(activity, secondItems));
        tapHeart(first, 0, "Added to favourites");

        // the second list still shows it as not liked: the server refuses the same like
        tapHeart(second, 0, "This property is already a favourite");
        // The heart goes back to unliked only once the refusal has arrived, so it is waited for.
        waitFor(() -> heart(second, 0) == R.drawable.ic_unlike);
    }

    @Test
    public void providerRowsToggleTheFavouriteAndOpenTheProfile() throws IOException {
        loggedInAs(1, "buyer");
        // Providers 2 and 5 as user 1 sees them; provider 2 is already a favourite.
        List<ServiceProviderDataItem> items = providers(1, 2, 5);
        RecyclerView list = show(activity -> new SearchServiceProviderAdapter(activity, items));
        assertEquals("Sam Fixit", ((TextView) row(list, 0).findViewById(R.id.tv_provider_name)).getText().toString());
        assertEquals(R.drawable.ic_like, heart(list, 0));

        tapHeart(list, 1, "Added to favourites");
        tapHeart(list, 0, "Removed from favourites");
        assertEquals(R.drawable.ic_unlike, heart(list, 0));
        assertEquals(R.drawable.ic_like, heart(list, 1));
        // A second fetch shows that both taps reached the server, not just the rows.
        List<ServiceProviderDataItem> stored = providers(1, 2, 5);
        assertEquals("n", stored.get(0).getIsFav());
        assertEquals("y", stored.get(1).getIsFav());
        assertEquals("5", open(list, 1, OtherProfileActivity.class, "user_id"));
        // Two providers, so the footer is position 2.
        assertFooter(list, 2, () -> ((SearchServiceProviderAdapter) list.getAdapter()).showLoading(true));
    }

    @Test
    public void aRefusedProviderFavouriteIsRolledBack() throws IOException {
        // a seller browsing as a buyer finds his own row: liking himself is refused
        loggedInAs(2, "buyer");
        List<ServiceProviderDataItem> items = providers(2, 2);
        RecyclerView list = show(activity -> new SearchServiceProviderAdapter(activity, items));
        tapHeart(list, 0, "You cannot add yourself as a favourite provider");
        // The heart is set back after the refusal, as with properties.
        waitFor(() -> heart(list, 0) == R.drawable.ic_unlike);
    }

    @Test
    public void aRecycledRowShowsNothingOfTheItemBefore() throws IOException {
        loggedInAs(1, "buyer");
        // With a stored position the adapter has something the location text could be derived
        // from, so an empty location after the rebind depends on the item alone.
        PrefsUtil.with(context()).write("latitude", "40.7128");
        PrefsUtil.with(context()).write("longitude", "-74.0060");
        List<PropertyDataItem> properties = properties();
        RecyclerView propertyList = show(activity -> new SearchAccommodationAdapter(activity, properties));
        // Gson parses leniently, so unquoted keys are accepted. The item has only is_like, so
        // price, rating and location are all absent.
        properties.set(0, new Gson().fromJson("{is_like: n}", PropertyDataItem.class));
        View property = rebind(propertyList);
        assertEmpty(property, R.id.tv_price_discount, R.id.tv_price, R.id.tv_rating, R.id.tv_location);

        List<ProductDataItem> products = new Gson().fromJson(post("search.searchProduct", "user_id=1&search_keyword=lamp&page=1&limit=10"),
                ProductModel.class).getProductDataItemList();
        RecyclerView productList = show(activity -> new SearchProductAdapter(activity, products));
        products.set(0, new Gson().fromJson("{is_like: n}", ProductDataItem.class));
        View product = rebind(productList);
        assertEmpty(product, R.id.tv_rating, R.id.tv_location);
        // The rating bar must be reset to 0 as well, not just the texts.
        assertEquals(0, ((RatingBar) product.findViewById(R.id.rb_rating)).getRating(), 0);

        // bound to a provider without price or picture while the last one's picture still loads
        List<ServiceProviderDataItem> providers = providers(1, 2);
        RecyclerView providerList = show(activity -> new SearchServiceProviderAdapter(activity, providers));
        // set returns the replaced item, the fetched provider, which is kept. A temporary item
        // with a price and a served picture is bound first, and the fetched one is put back and
        // bound straight after, with no settle in between.
        ServiceProviderDataItem bare = providers.set(0, new Gson().fromJson("{is_fav: n, fix_price: 40, provider_image: '"
                + server.url() + "/images/user5.png'}", ServiceProviderDataItem.class));
        rebind(providerList);
        providers.set(0, bare);
        View provider = rebind(providerList);
        // Lets any picture load started by the first bind finish before the row is checked.
        settle();
        assertEmpty(provider, R.id.tv_price);
        // The placeholder must still show after that load, so a late picture must not land on a
        // row that now shows another item.
        assertEquals(R.drawable.ic_no_user_img, shadowOf(((ImageView) provider.findViewById(R.id.iv_profile)).getDrawable()).getCreatedFromResId());
    }
}
