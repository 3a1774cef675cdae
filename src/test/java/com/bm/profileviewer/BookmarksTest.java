/*
 * Checks the home tab's bookmark row and the bookmarks tab against bookmarks stored in
 * preferences. Each bookmark is one key, its username, in six preference files, one file per
 * field. The lists must come out newest first by created time, with a bookmark that lacks one
 * placed last. Deleting asks for confirmation and removes the key from all six files, and tapping
 * a row opens the profile with that row's id and privacy.
 */
package com.bm.profileviewer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bm.profileviewer.Activities.MainActivity;
import com.bm.profileviewer.Activities.UserView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BookmarksTest extends MainTabsTest {
    /**
     * Serves both as the preference keys written by put and as the expected order of the lists.
     */
    private static final List<String> NEWEST_FIRST = List.of("lena.travels", "quiet.garden", "city.orchestra");

    /** Three bookmarks as the profile screen stores them, on a device past its first start. */
    @Before
    public void bookmark() {
        app.getSharedPreferences("sliderpref", Context.MODE_PRIVATE).edit().putBoolean("firstStart", false).commit();
        put("usernameList", "Lena Hartmann", "Mira Quinn", "City Symphony Orchestra");
        put("userIDList", "3011452876", "5876120934", "2148837701");
        put("pictureList", server() + "media/lena.jpg", server() + "media/quiet.jpg", server() + "media/city.jpg");
        put("verifiedList", "false", "false", "true");
        put("isPrivateList", "false", "true", "false");
        // Created times 1700000300, 1700000200 and 1700000100 decrease, so sorting newest first
        // gives NEWEST_FIRST.
        put("createdTimeList", "1700000300", "1700000200", "1700000100");
    }

    /**
     * The i-th value goes under the i-th username, so every file lines up by position with
     * NEWEST_FIRST.
     */
    private void put(String file, String... values) {
        SharedPreferences.Editor editor = app.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        for (int i = 0; i < values.length; i++) {
            editor.putString(NEWEST_FIRST.get(i), values[i]);
        }
        // commit writes synchronously, so the values are stored before any activity starts.
        editor.commit();
    }

    private String count(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.bookmark_count)).getText().toString();
    }

    /** The usernames in the home tab's bookmark row, in order. */
    private static List<String> homeRow(MainActivity activity) {
        RecyclerView row = activity.findViewById(R.id.bookmark_recycle);
        List<String> home = new ArrayList<>();
        // Reads only the rows the RecyclerView has laid out as children.
        for (int i = 0; i < row.getChildCount(); i++) {
            home.add(((TextView) row.getChildAt(i).findViewById(R.id.username_text)).getText().toString());
        }
        return home;
    }

    @Test
    public void homeAndBookmarksListNewestFirst() {
        MainActivity activity = launch(R.id.homapage);
        assertEquals(NEWEST_FIRST, homeRow(activity));

        select(activity, R.id.bookmarks);
        assertEquals(NEWEST_FIRST, column(activity.findViewById(R.id.listbookmark), R.id.username_text));
        assertEquals("3", count(activity));
    }

    @Test
    public void bookmarkWithoutCreatedTimeListsLast() {
        // Without a created time, the newest bookmark is expected to drop to the end.
        app.getSharedPreferences("createdTimeList", Context.MODE_PRIVATE).edit().remove("lena.travels").commit();
        List<String> oldestLast = List.of("quiet.garden", "city.orchestra", "lena.travels");
        MainActivity activity = launch(R.id.homapage);
        assertEquals(oldestLast, homeRow(activity));

        select(activity, R.id.bookmarks);
        assertEquals(oldestLast, column(activity.findViewById(R.id.listbookmark), R.id.username_text));
    }

    @Test
    public void deleteAsksFirstAndCancelKeepsTheBookmark() {
        MainActivity activity = launch(R.id.bookmarks);
        ListView list = activity.findViewById(R.id.listbookmark);
        // Builds the row views so getChildAt can reach them.
        shadowOf(list).populateItems();
        // Row 1 is the middle bookmark.
        list.getChildAt(1).findViewById(R.id.deleteBookmark_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(NEWEST_FIRST, column(list, R.id.username_text));
        assertEquals("3", count(activity));

        // The same row again, this time confirming.
        list.getChildAt(1).findViewById(R.id.deleteBookmark_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the deletion's posted work run before the list is read.
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("lena.travels", "city.orchestra"), column(list, R.id.username_text));
        assertEquals("2", count(activity));
        // The deleted key must be gone from every one of the six files, not only from the list on
        // screen.
        for (String file : List.of("usernameList", "userIDList", "pictureList", "verifiedList", "isPrivateList", "createdTimeList")) {
            assertTrue(file, !app.getSharedPreferences(file, Context.MODE_PRIVATE).contains("quiet.garden"));
        }
    }

    @Test
    public void tapOpensTheProfile() {
        MainActivity activity = launch(R.id.bookmarks);
        // Row 1 maps to the second entry of every file: its id and a true private flag.
        tapRow(activity.findViewById(R.id.listbookmark), 1);
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserView.class.getName(), profile.getComponent().getClassName());
        assertEquals("quiet.garden", profile.getStringExtra("userextra"));
        assertEquals("5876120934", profile.getStringExtra("userID"));
        // The default is false, so true proves that the flag was sent.
        assertTrue(profile.getBooleanExtra("isprivate", false));
    }
}
