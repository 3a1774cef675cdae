/*
 * DiffUtil callback that compares two lists of PostModel. Two entries count as the same item when
 * their ids compare equal with ==, and as having the same contents when equals returns true. The
 * constructor takes the new list first and the old list second.
 */
package com.bm.profileviewer.Adapters;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.bm.profileviewer.Models.PostModel;

import java.util.List;

class DiffUtilPosts extends DiffUtil.Callback {
    List<PostModel> oldPosts;
    List<PostModel> newPosts;

    public DiffUtilPosts(List<PostModel> newPosts,List<PostModel> oldPosts) {
        this.newPosts = newPosts;
        this.oldPosts = oldPosts;

    }

    @Override
    public int getOldListSize() {
        // The sizes are read from the stored lists each time DiffUtil asks, so neither list should
        // change while a diff is running.
        return oldPosts.size();
    }

    @Override
    public int getNewListSize() {
        return newPosts.size();
    }

    @Override
    public boolean areItemsTheSame(int oldPosition, int newPosition) {
        return oldPosts.get(oldPosition).getId() == newPosts.get(newPosition).getId();
    }

    @Override
    public boolean areContentsTheSame(int oldPosition, int newPosition) {
        return oldPosts.get(oldPosition).equals(newPosts.get(newPosition));
    }

    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // This returns the default null payload, so every changed item is rebound in full.
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }
}
