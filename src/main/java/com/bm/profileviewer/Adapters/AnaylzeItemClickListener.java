/*
 * Callback that receives the clicked row view and its adapter position.
 */
package com.bm.profileviewer.Adapters;

import android.view.View;

public interface AnaylzeItemClickListener {
    public void onItemClickListener(View view, int position);
}
