/*
 * Checks that the home screen shows the no-connection notice while connectivity is down and
 * removes it once a connected Wi-Fi network returns. The helper first sets the active network on
 * the shadowed connectivity service and then broadcasts the connectivity action, and it must do
 * them in that order. Waits poll the decor view's texts because the change appears asynchronously.
 */
package com.bm.profileviewer;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bm.profileviewer.Activities.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class NetworkNoticeTest extends MainTabsTest {

    /**
     * The broadcast comes after the shadow update, so any receiver that reads the active network
     * on CONNECTIVITY_ACTION sees the new value.
     */
    private void network(NetworkInfo info) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void noticeShowsWhileTheConnectionIsDown() {
        MainActivity activity = launch(R.id.homapage);
        String notice = activity.getString(R.string.lcl_no_internet_connection);
        assertFalse(texts(activity.getWindow().getDecorView()).contains(notice));

        // A null active network stands for no connection at all.
        network(null);
        waitFor("the notice", () -> texts(activity.getWindow().getDecorView()).contains(notice));

        // A connected Wi-Fi network should clear the notice again.
        network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        waitFor("the notice to go", () -> !texts(activity.getWindow().getDecorView()).contains(notice));
    }
}
