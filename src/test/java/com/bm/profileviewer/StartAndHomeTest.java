/*
 * Robolectric tests of the home tab of MainActivity. They cover the first start: a StalkyPreview
 * intent flagged firstTime, one default bookmark, and popular searches for the device's country.
 * They also cover how the loading skeleton ends when the request works, when it fails and when
 * there is no country, then the popular list's layout, the view-all and item taps, the banner, and
 * a link-opened start. Each test launches its own activity, and several first go through
 * popular(), so that child indexes are used only once every row is bound.
 */
package com.bm.profileviewer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bm.profileviewer.Activities.MainActivity;
import com.bm.profileviewer.Activities.StalkyPreview;
import com.bm.profileviewer.Activities.TestForScroll;
import com.bm.profileviewer.Adapters.BaseViewHolder;
import com.bm.profileviewer.Fragments.Bookmarks;
import com.bm.profileviewer.Fragments.Homepage;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartAndHomeTest extends MainTabsTest {

    /**
     * Waits until the adapter has rows and every one is laid out as a child view. Because
     * childCount equals itemCount, getChildAt(i) and findViewHolderForAdapterPosition(i) give a
     * non-null row for each position, which the callers index without null checks.
     */
    private RecyclerView popular(MainActivity activity) {
        RecyclerView popular = activity.findViewById(R.id.popular_searches_view);
        waitFor("popular searches", () -> popular.getAdapter() != null && popular.getAdapter().getItemCount() > 0
                && popular.getChildCount() == popular.getAdapter().getItemCount());
        return popular;
    }

    @Test
    public void startShowsDefaultBookmarkAndPopularSearchesOfSimCountry() {
        MainActivity activity = launch(R.id.homapage);
        // getNextStartedActivity takes the first intent the activity started and removes it from
        // the queue. So this is the first screen opened at launch, and a later call would see the
        // next one.
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(StalkyPreview.class.getName(), preview.getComponent().getClassName());
        // A missing extra reads as the default false, so the assertion fails unless the preview
        // was explicitly told this is the first run.
        assertTrue(preview.getBooleanExtra("firstTime", false));

        // A fresh install holds exactly one bookmark, which the next check expects to be
        // "instastalky" in row 0.
        assertEquals("1", ((TextView) activity.findViewById(R.id.bookmark_count)).getText().toString());
        RecyclerView bookmarks = activity.findViewById(R.id.bookmark_recycle);
        assertEquals("instastalky", ((TextView) bookmarks.getChildAt(0).findViewById(R.id.username_text)).getText().toString());

        RecyclerView popular = popular(activity);
        // Reads the username of every bound row in adapter order, so names.get(0) is the first
        // entry of the list.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < popular.getChildCount(); i++) {
            names.add(((BaseViewHolder) popular.findViewHolderForAdapterPosition(i)).username.getText().toString());
        }
        // The backend sorts a country's popular searches by count, highest first, so this profile
        // must have the top count for the device's country.
        assertEquals("lena.travels", names.get(0));
        // Passing names.toString() as the message prints the whole list when an expected username
        // is absent.
        assertTrue(names.toString(), names.containsAll(List.of("deniz.sailing", "city.orchestra", "instastalky")));
        assertFalse(names.contains("sofia.bakes"));
    }

    @Test
    public void homeOpensAndReportsTheUserOnADeviceWithoutCountry() {
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        // Both the SIM and the network country are cleared, so the activity has no country code
        // from either source.
        phone.setSimCountryIso("");
        phone.setNetworkCountryIso("");
        MainActivity activity = launch(R.id.homapage);
        // The test passes only if the skeleton still goes away and a log entry under the tag
        // "UserData Pushed:" still appears without a country.
        waitFor("the skeleton to go", () -> activity.findViewById(R.id.shimmerSkeleton).getVisibility() == View.GONE);
        waitFor("the user data pushed", () -> !ShadowLog.getLogsForTag("UserData Pushed:").isEmpty());
    }

    @Test
    public void failedPopularSearchesEndTheSkeletonAndSaySo() throws IOException {
        // Sets the server address the app reads before the activity starts, so that this launch
        // uses the address from closedServer() when loading popular searches.
        System.setProperty("profileviewer.server", closedServer());
        MainActivity activity = launch(R.id.homapage);
        waitFor("the skeleton to go", () -> activity.findViewById(R.id.shimmerSkeleton).getVisibility() == View.GONE);
        // showedToast passes if any toast with this exact text was shown during the test.
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.lcl_no_internet_connection)));
    }

    @Test
    public void popularListHasHeaderFirstFooterLastAndItemsBetween() {
        RecyclerView popular = popular(launch(R.id.homapage));
        // Index of the footer. Position 0 is the header, so only positions 1 to last - 1 must be
        // search rows, and with two rows the loop checks nothing.
        int last = popular.getAdapter().getItemCount() - 1;
        assertNotNull(popular.getChildAt(0).findViewById(R.id.headerTextviewUsername));
        for (int i = 1; i < last; i++) {
            assertNotNull(popular.getChildAt(i).findViewById(R.id.popularsearchUsername));
        }
        assertNotNull(popular.getChildAt(last).findViewById(R.id.footerTextviewUsername));
    }

    @Test
    public void viewAllOpensBookmarks() {
        MainActivity activity = launch(R.id.homapage);
        activity.findViewById(R.id.view_all).performClick();
        settle(100);
        // frame_layout holds the current tab's fragment, so Bookmarks being there means view_all
        // switched tabs inside the same activity.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof Bookmarks);
        assertTrue(texts(activity.findViewById(R.id.listbookmark)).contains("instastalky"));
    }

    @Test
    public void popularSearchTapOpensTestForScroll() {
        MainActivity activity = launch(R.id.homapage);
        RecyclerView popular = popular(activity);
        // Drops the intents queued at launch, such as the StalkyPreview one, so the next assertion
        // sees only what the tap started. Position 1 is the first search row after the header.
        shadowOf(activity).clearNextStartedActivities();
        ((BaseViewHolder) popular.findViewHolderForAdapterPosition(1)).background.performClick();
        assertEquals(TestForScroll.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bannerShowsOnHomeAtFirstStart() {
        // selectedFragment is static, so a value left by an earlier test in the same process would
        // carry over; clearing it makes this launch start with nothing selected.
        MainActivity.selectedFragment = null;
        MainActivity activity = launch(R.id.homapage);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void dynamicLinkWithoutPageOpensHome() {
        // The wrapped share URL carries only id and username with no page to open, so the activity
        // must stay open and show Homepage instead of finishing.
        Uri link = Uri.parse("https://profileapp.links.example/?link=" + Uri.encode("https://www.profileapp.example/share?id=3011452876&username=lena.travels"));
        MainActivity activity = start(MainActivity.class, new Intent(Intent.ACTION_VIEW, link));
        settle(100);
        assertFalse(activity.isFinishing());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof Homepage);
    }
}
