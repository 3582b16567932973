package com.app.wantlist.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;

import com.app.wantlist.R;
import com.app.wantlist.activity.PlanDetailActivity;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class Util {

    private Util() {
    }

    /** True from Marshmallow on, where dangerous permissions are asked for at run time. */
    public static boolean checkAndroidVersion() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Opens the installed app with that package, handing it a non-empty extra under the key
     * "extra"; when it is not installed, its store page opens instead.
     */
    public static void openApp(Context context, String packageName, String extra) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            if (extra != null && !extra.isEmpty()) {
                intent.putExtra("extra", extra);
            }
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            }
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void openActivity(Context context, Class<?> activityClass) {
        context.startActivity(new Intent(context, activityClass));
    }

    /** Starts the activity as the only one in a new task, clearing the screens behind it. */
    public static void openActivityAndClearPreviousStack(Context context, Class<?> activityClass) {
        Intent intent = new Intent(context, activityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /** The purchase gate: says that a plan is needed and offers only the plan screen. */
    public static void paidAppAlert(final Context context) {
        new AlertDialog.Builder(context, R.style.DialogTheme)
                .setMessage(R.string.message_plan_needed)
                .setPositiveButton(R.string.button_view_plans, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        context.startActivity(new Intent(context, PlanDetailActivity.class));
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public static int getStatusBarHeight(Context context) {
        return androidDimension(context, "status_bar_height");
    }

    public static int getBottomBarHeight(Context context) {
        return androidDimension(context, "navigation_bar_height");
    }

    private static int androidDimension(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** The date the text gives in that pattern, or null when it does not match. */
    public static Date parseDate(String pattern, String text) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String formatDate(String pattern, Calendar calendar) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(calendar.getTime());
    }

    public static String getFileName(String path) {
        return new File(path).getName();
    }

    public static Spanned fromHtml(String html) {
        if (html == null) {
            html = "";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    /** The distance between the two points as "12.3 km", or "" when a coordinate is no number. */
    public static String getDistance(String lat1, String lng1, String lat2, String lng2) {
        try {
            float[] results = new float[1];
            Location.distanceBetween(Double.parseDouble(lat1), Double.parseDouble(lng1),
                    Double.parseDouble(lat2), Double.parseDouble(lng2), results);
            return String.format(Locale.US, "%.1f km", results[0] / 1000f);
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /** 5 -> "05"; two or more digits stay as they are. */
    public static String addLeadingZero(int number) {
        return number < 10 ? "0" + number : String.valueOf(number);
    }

    /** Whole days from one "dd-MM-yyyy" date to another (negative when to is earlier; 0 when unreadable). */
    public static long getCountOfDays(String from, String to) {
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return TimeUnit.MILLISECONDS.toDays(format.parse(to).getTime() - format.parse(from).getTime());
        } catch (ParseException e) {
            return 0;
        }
    }
}
