/*
 * Static entry points that start a skeleton-screen builder: one overload takes a RecyclerView, the
 * other takes any View.
 */
package com.bm.profileviewer.Activities.SkeletonRecycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class Skeleton {

    public static RecyclerViewSkeletonScreen.Builder bind(RecyclerView recyclerView) {
        return new RecyclerViewSkeletonScreen.Builder(recyclerView);
    }

    public static ViewSkeletonScreen.Builder bind(View view) {
        return new ViewSkeletonScreen.Builder(view);
    }
}
