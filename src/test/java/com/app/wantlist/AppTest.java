package com.app.wantlist;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.Signature;

import com.app.wantlist.util.PrefsUtil;
import com.squareup.picasso.PicassoProvider;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import wantlist.server.StubServer;

/**
 * Base of the app's tests: the server replacement runs in-process on a free loopback port and
 * ApiCall is pointed at it through the wantlist.server setting, as the start command does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty("wantlist.server", server.url());
        Robolectric.setupContentProvider(PicassoProvider.class, "com.app.wantlistcustomer.com.squareup.picasso");
        // an installed app is signed: the host hands its signature to PackageManager
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.app.wantlistcustomer").signatures = new Signature[]{new Signature("0a0b")};
    }

    @After
    public void stopServer() {
        // Material's snackbar queue outlives the test: a snackbar still showing holds back the next
        // test's one until it has timed out and slid away, which takes the clock to move on.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        System.clearProperty("wantlist.server");
        server.stop();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds: replies arrive from ApiCall's background thread. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the pending requests finish and their replies run. */
    protected static void settle() {
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** The prefs a login by this seed user leaves (see stubs/server/wantlist/server/seed.json). */
    protected static void loggedInAs(int userId, String userType) {
        PrefsUtil prefs = PrefsUtil.with(context());
        prefs.write("userid", userId);
        prefs.write("user_type", userType);
        prefs.write("isLogin", true);
        prefs.write("is_plan_purchased", "n");
    }
}
