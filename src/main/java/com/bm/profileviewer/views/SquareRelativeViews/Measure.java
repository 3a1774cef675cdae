package com.bm.profileviewer.views.SquareRelativeViews;

import android.content.Context;

/**
 * Unit conversion for the grid spacing.
 */
public class Measure {

    public static int pxToDp(int px, Context context) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }
}
