/*
 * Declares one no-argument callback, onLoadMorePost, that returns nothing.
 */
package com.bm.profileviewer.Activities;

public interface LoadMorePost {
    public void onLoadMorePost();
}
