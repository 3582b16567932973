package com.app.wantlist.helper;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** A gap of the given size before every item of a horizontal list and after the last one. */
public class HorizontalSpaceItemDecoration2 extends RecyclerView.ItemDecoration {

    private final int space;

    public HorizontalSpaceItemDecoration2(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        outRect.left = space;
        if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
            outRect.right = space;
        }
    }
}
