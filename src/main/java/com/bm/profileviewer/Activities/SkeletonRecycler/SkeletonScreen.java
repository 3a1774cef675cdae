/*
 * Contract for a skeleton placeholder that can be shown and hidden.
 */
package com.bm.profileviewer.Activities.SkeletonRecycler;

public interface SkeletonScreen {

    void show();

    void hide();
}
