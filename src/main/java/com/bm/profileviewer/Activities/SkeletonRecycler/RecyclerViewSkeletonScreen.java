/*
 * Swaps a RecyclerView's adapter for one that always reports ten shimmering rows, and swaps the
 * earlier adapter back on hide. Builder.show creates the screen and shows it at once. The
 * constructor reads whatever adapter the view holds at that moment, so the real adapter must
 * already be set before Builder.show is called. Otherwise hide restores that earlier adapter, or
 * null if there was none.
 */
package com.bm.profileviewer.Activities.SkeletonRecycler;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bm.profileviewer.R;

import io.supercharge.shimmerlayout.ShimmerLayout;

/**
 * Shows shimmering placeholder rows in a RecyclerView until hide puts its own adapter back.
 */
public class RecyclerViewSkeletonScreen implements SkeletonScreen {
    /**
     * The placeholder row count, fixed regardless of how long the real list will be.
     */
    private static final int ITEM_COUNT = 10;

    private final RecyclerView recyclerView;
    private final RecyclerView.Adapter actualAdapter;
    private final ShimmerAdapter skeletonAdapter = new ShimmerAdapter();

    private RecyclerViewSkeletonScreen(Builder builder) {
        recyclerView = builder.recyclerView;
        // Read only once, here. An adapter set on the view between show and hide is replaced by
        // this one when hide runs.
        actualAdapter = recyclerView.getAdapter();
    }

    @Override
    public void show() {
        // Nothing records whether the skeleton is showing, so repeated calls simply set the same
        // adapter again.
        recyclerView.setAdapter(skeletonAdapter);
    }

    @Override
    public void hide() {
        recyclerView.setAdapter(actualAdapter);
    }

    public static class Builder {
        private final RecyclerView recyclerView;

        public Builder(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        public RecyclerViewSkeletonScreen show() {
            RecyclerViewSkeletonScreen skeletonScreen = new RecyclerViewSkeletonScreen(this);
            skeletonScreen.show();
            return skeletonScreen;
        }
    }

    private static class ShimmerAdapter extends RecyclerView.Adapter<ShimmerViewHolder> {
        @NonNull
        @Override
        public ShimmerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The root of skeleton_row_layout must be a ShimmerLayout, because onBindViewHolder
            // casts itemView to it; any other root type throws ClassCastException.
            return new ShimmerViewHolder(LayoutInflater.from(parent.getContext()), parent, R.layout.skeleton_row_layout);
        }

        /**
         * Every bind, including a recycled row's rebind, starts that row's shimmer.
         */
        @Override
        public void onBindViewHolder(@NonNull ShimmerViewHolder holder, int position) {
            ((ShimmerLayout) holder.itemView).startShimmerAnimation();
        }

        @Override
        public int getItemCount() {
            return ITEM_COUNT;
        }
    }
}
