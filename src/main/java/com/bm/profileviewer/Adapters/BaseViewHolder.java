/*
 * Abstract RecyclerView holder that declares public background, username and full-name views. The
 * constructor does not look them up, so they stay null until a subclass assigns them.
 */
package com.bm.profileviewer.Adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    public ImageView background;
    public TextView username;
    public TextView fullname;

    public BaseViewHolder(View view) {
        super(view);
    }
}
