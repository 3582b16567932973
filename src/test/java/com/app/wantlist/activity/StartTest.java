/*
 * Walks the app's launch chain. The launcher activity finishes as soon as it has started the
 * splash, and the splash, built from that intent, starts either the login or the main screen and
 * finishes too. follow checks each hop and then builds the last screen, so the two tests differ
 * only in the preferences written beforehand.
 */
package com.app.wantlist.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.app.wantlist.AppTest;
import com.app.wantlist.util.PrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The launcher leads through the splash to the login screen, or to the main screen when logged in. */
public class StartTest extends AppTest {

    private Activity follow(Class<? extends Activity> expected) {
        Activity activity = Robolectric.buildActivity(FlavorActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        Intent splash = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        Activity splashActivity = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        // The splash starts its next screen only after setup has returned, so the test waits for
        // the queued intent before taking it.
        waitFor(() -> shadowOf(splashActivity).peekNextStartedActivity() != null);
        Intent next = shadowOf(splashActivity).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        assertTrue(splashActivity.isFinishing());
        // Building the target screen from the splash's own intent shows that it opens with what
        // the splash passed.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    @Test
    public void emptyPrefsLeadToLogin() {
        follow(LoginActivity.class);
    }

    @Test
    public void loggedInLeadsToMain() {
        loggedInAs(1, "buyer");
        // Main is reached with a stored login and first name.
        PrefsUtil.with(context()).write("first_name", "Anna");
        follow(MainActivity.class);
    }
}
