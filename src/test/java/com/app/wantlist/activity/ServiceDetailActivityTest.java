/*
 * Drives the service detail screen for a logged-in buyer under Robolectric. open builds the screen
 * with the service id as an intent extra and waits for the service name, because the details
 * arrive only after setup returns. The tests then read the bound fields and click the book,
 * message and provider views, reading each started intent through the activity's shadow. Service
 * "1" is bookable; service "5" has its booking and messaging buttons hidden.
 */
package com.app.wantlist.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.wantlist.AppTest;
import com.app.wantlist.R;
import com.app.wantlist.model.ServiceDataItem;
import com.app.wantlist.util.PrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The service detail screen, as Anna (a buyer) sees Sam's services. */
public class ServiceDetailActivityTest extends AppTest {

    /**
     * The login is written before the activity is built because setup creates the screen and reads
     * it at once; the "name" extra is a filler, and the tests check only what the loaded service
     * puts on screen.
     */
    private Activity open(String id) {
        loggedInAs(1, "buyer");
        Intent intent = new Intent(context(), ServiceDetailActivity.class).putExtra("id", id).putExtra("name", "x");
        Activity activity = Robolectric.buildActivity(ServiceDetailActivity.class, intent).setup().get();
        waitFor(() -> text(activity, R.id.tv_service_name).length() > 0);
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * peekNextStartedActivity leaves the intent queued. Callers that need its extras then take it
     * with getNextStartedActivity, which removes it, so the next click's intent is the next one
     * read.
     */
    private static String started(Activity activity, int clicked) {
        activity.findViewById(clicked).performClick();
        return shadowOf(activity).peekNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void loadsWithGalleryAndBooksWithPlan() {
        Activity activity = open("1");
        assertEquals("Plumbing repair", text(activity, R.id.tv_service_name));
        assertEquals("Sam Fixit", text(activity, R.id.tv_provider_name));
        assertEquals(activity.getString(R.string.label_fixtime), text(activity, R.id.tv_service_type));
        assertEquals("40", text(activity, R.id.tv_provider_price));
        // Two gallery items come from the served service data.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rv_gallery)).getAdapter().getItemCount());

        // The plan flag is written after the screen has loaded, so the book-now click must read it
        // at click time. The next test makes the same click without the flag and gets the plan
        // screen instead.
        PrefsUtil.with(context()).write("is_plan_purchased", "y");
        assertEquals(ServiceBookActivity.class.getName(), started(activity, R.id.btn_book_now));
        ServiceDataItem item = (ServiceDataItem) shadowOf(activity).getNextStartedActivity().getSerializableExtra("serviceDetailModel");
        assertEquals("Plumbing repair", item.getServiceName());
    }

    @Test
    public void bookNowWithoutPlanOpensThePlan() {
        Activity activity = open("1");
        assertEquals(PlanDetailActivity.class.getName(), started(activity, R.id.btn_book_now));
    }

    @Test
    public void messageAndProfileOfTheProvider() {
        Activity activity = open("1");
        assertEquals(ChatActivity.class.getName(), started(activity, R.id.btn_message));
        Intent chat = shadowOf(activity).getNextStartedActivity();
        // "2" is the provider's user id, and type with type_id ties the chat to service "1".
        assertEquals("2", chat.getStringExtra("user_id"));
        assertEquals("Sam Fixit", chat.getStringExtra("user_name"));
        assertEquals("service", chat.getStringExtra("type"));
        assertEquals("1", chat.getStringExtra("type_id"));

        assertEquals(OtherProfileActivity.class.getName(), started(activity, R.id.ll_provider));
        // The provider row opens the same user id as the chat.
        assertEquals("2", shadowOf(activity).getNextStartedActivity().getStringExtra("user_id"));
    }

    @Test
    public void unavailableServiceOffersNoBooking() {
        Activity activity = open("5");
        // For service "5" the not-available label takes the place of both buttons.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_book_now).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_message).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_not_available).getVisibility());
    }
}
