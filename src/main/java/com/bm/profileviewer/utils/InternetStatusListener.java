package com.bm.profileviewer.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.bm.profileviewer.R;
import com.google.android.material.snackbar.Snackbar;

/**
 * Receiver for CONNECTIVITY_ACTION: while there is no connected network, an indefinite Snackbar
 * on the given view says so; it is dismissed when the network comes back.
 */
public class InternetStatusListener extends BroadcastReceiver {
    private final View view;
    private Snackbar snackbar;

    public InternetStatusListener(View view) {
        this.view = view;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            if (snackbar != null) {
                snackbar.dismiss();
                snackbar = null;
            }
        } else if (snackbar == null) {
            snackbar = Snackbar.make(view, R.string.lcl_no_internet_connection, Snackbar.LENGTH_INDEFINITE);
            snackbar.show();
        }
    }
}
