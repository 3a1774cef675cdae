package com.bm.profileviewer.Activities.SkeletonRecycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bm.profileviewer.R;

/**
 * The item view is the shimmer container, and the real row layout is nested inside it.
 */
public class ShimmerViewHolder extends RecyclerView.ViewHolder {

    public ShimmerViewHolder(@NonNull LayoutInflater layoutInflater,
                             @NonNull ViewGroup parent, int layoutResId) {
        super(layoutInflater.inflate(R.layout.skeleton_shimmer_layout, parent, false));
        // Wrap the item layout inside the shimmer container
        ViewGroup shimmerItemContainer = (ViewGroup) this.itemView;
        // The parent is passed only to build layout params. The view is attached below.
        View shimmerItemView = layoutInflater.inflate(layoutResId, shimmerItemContainer, false);
        ViewGroup.LayoutParams lp = shimmerItemView.getLayoutParams();
        // Copying the row's params gives the placeholder the row's size instead of the shimmer
        // layout's.
        if (lp != null) {
            shimmerItemContainer.setLayoutParams(lp);
        }
        shimmerItemContainer.addView(shimmerItemView);
    }
}
