package com.bm.profileviewer.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An edge object of the profile response (posts, follows, followers): only its count is read.
 */
public class EdgeCount {
    @SerializedName("count")
    @Expose
    int count;

    public int getCount() { return this.count; }

    public void setCount(final int count) { this.count = count; }
}
