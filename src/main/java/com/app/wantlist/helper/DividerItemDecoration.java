/*
 * Extends RecyclerView's own divider decoration and replaces its default drawable with one chosen
 * by resource id.
 */
package com.app.wantlist.helper;

import android.content.Context;

import androidx.core.content.ContextCompat;

/** RecyclerView's divider, drawn with the given drawable. */
public class DividerItemDecoration extends androidx.recyclerview.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation, int drawableRes) {
        super(context, orientation);
        // Runs after super because the parent constructor loads the theme's list divider; setting
        // afterwards replaces it with the given drawable.
        setDrawable(ContextCompat.getDrawable(context, drawableRes));
    }
}
