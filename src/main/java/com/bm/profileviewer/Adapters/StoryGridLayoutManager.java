/*
 * Behaves as a GridLayoutManager except that it reports no support for predictive item animations,
 * so RecyclerView skips that pre-layout pass; each constructor only forwards to the matching
 * superclass one.
 */
package com.bm.profileviewer.Adapters;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

public class StoryGridLayoutManager extends GridLayoutManager {

    public StoryGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public StoryGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public StoryGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
