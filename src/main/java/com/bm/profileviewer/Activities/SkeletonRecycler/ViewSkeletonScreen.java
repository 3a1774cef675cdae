/*
 * Replaces a view inside its parent with an inflated shimmer placeholder at the same child index.
 * On hide, the original view goes back at the placeholder's current index. skeletonView doubles as
 * the shown flag: non-null means the placeholder is in the parent, so a second show or a hide
 * before any show does nothing.
 */
package com.bm.profileviewer.Activities.SkeletonRecycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bm.profileviewer.R;

import io.supercharge.shimmerlayout.ShimmerLayout;

/**
 * Puts a shimmer placeholder in a view's place in its parent until hide puts the view back.
 */
public class ViewSkeletonScreen implements SkeletonScreen {
    private final View actualView;
    private ShimmerLayout skeletonView;

    private ViewSkeletonScreen(Builder builder) {
        actualView = builder.view;
    }

    @Override
    public void show() {
        ViewGroup parent = (ViewGroup) actualView.getParent();
        // Without a parent there is nowhere to swap into. A non-null placeholder means the
        // skeleton is already showing.
        if (parent == null || skeletonView != null) {
            return;
        }
        // Taken before removal so the placeholder gets the same slot. For example, a view at index
        // 2 of four children is replaced at index 2.
        int index = parent.indexOfChild(actualView);
        // Inflated with attachToRoot false, so nothing is added yet and the layout params are
        // copied over explicitly below.
        skeletonView = (ShimmerLayout) LayoutInflater.from(actualView.getContext()).inflate(R.layout.skeleton_shimmer_layout, parent, false);
        // Same id and params, so siblings laid out against the view keep their place.
        skeletonView.setId(actualView.getId());
        skeletonView.setLayoutParams(actualView.getLayoutParams());
        parent.removeView(actualView);
        parent.addView(skeletonView, index);
        skeletonView.startShimmerAnimation();
    }

    @Override
    public void hide() {
        if (skeletonView == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) skeletonView.getParent();
        skeletonView.stopShimmerAnimation();
        // Read from the placeholder, since siblings may have changed since show. hide expects the
        // placeholder to still have a parent, because a null parent would throw here.
        int index = parent.indexOfChild(skeletonView);
        parent.removeView(skeletonView);
        parent.addView(actualView, index);
        // Cleared so a later show can swap the view out again.
        skeletonView = null;
    }

    public static class Builder {
        private final View view;

        public Builder(View view) {
            this.view = view;
        }

        public ViewSkeletonScreen show() {
            ViewSkeletonScreen skeletonScreen = new ViewSkeletonScreen(this);
            skeletonScreen.show();
            return skeletonScreen;
        }
    }
}
