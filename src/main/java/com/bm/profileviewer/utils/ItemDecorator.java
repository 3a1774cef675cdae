package com.bm.profileviewer.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Popular-search rows: each row after the first is pulled up by the 250 px slant of the
 * row above, so the slanted edges of neighbouring rows meet.
 */
public class ItemDecorator extends RecyclerView.ItemDecoration {
    public static final int SLANT = 250;

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.top = -SLANT;
        }
    }
}
