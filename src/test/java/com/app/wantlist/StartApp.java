/*
 * Has a single test that walks the activity chain in launch order, then reads the final screen
 * through a recursive helper that goes depth-first over the view tree. Output goes to standard out
 * and to a file in the folder named by the screenshot.dir property.
 */
package com.app.wantlist;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.wantlist.activity.FlavorActivity;
import com.squareup.picasso.PicassoProvider;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start, as the Android host would do it (run alone: see README): launches FlavorActivity,
 * follows the activities it starts to the first screen, prints the texts that screen shows and
 * saves a PNG of it. Requests go where the system property wantlist.server points.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Sets up Picasso's content provider under the authority built from the package name
        // before any activity can load an image.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.app.wantlistcustomer.com.squareup.picasso");
        // an installed app is signed: the host hands its signature to PackageManager
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.app.wantlistcustomer").signatures = new Signature[]{new Signature("0a0b")};
        Activity activity = Robolectric.buildActivity(FlavorActivity.class).setup().get();
        Intent next;
        // getNextStartedActivity consumes each intent, so the loop stops at the first activity
        // that starts nothing. Each intent is passed to the next build so its extras reach the new
        // screen.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        // Fifty idles 20 ms apart give about one second for background replies to post back and
        // fill the screen before it is read.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        printTexts(root);
        // The configured 360x640 dp screen at xhdpi's factor of 2 is 720x1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Falls back to the folder target when the property is unset.
        File out = new File(System.getProperty("screenshot.dir", "target"), "start.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Saved " + out.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // isShown is false when the view or any ancestor is hidden, so whole hidden subtrees are
        // skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field prints its hint instead, so unfilled inputs still show what they ask
            // for.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println("  " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
