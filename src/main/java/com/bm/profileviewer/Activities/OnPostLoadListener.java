/*
 * Package-private callback interface with one no-argument method, onPostLoaded.
 */
package com.bm.profileviewer.Activities;

interface OnPostLoadListener {
    void onPostLoaded();
}
