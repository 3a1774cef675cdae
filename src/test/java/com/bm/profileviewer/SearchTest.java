/*
 * Drives the search tab of MainActivity. Text typed into search_edittext should fill listsearch
 * with matching profiles, and Enter searches at once. The clear button empties both the field and
 * the list, and tapping a result opens UserView and records the search for the popular searches of
 * the user's country. The fields activity and results are set only in search(), so every test
 * calls it before the other helpers.
 */
package com.bm.profileviewer;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.profileviewer.Activities.MainActivity;
import com.bm.profileviewer.Activities.UserView;
import com.google.firebase.functions.FirebaseFunctions;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends MainTabsTest {

    private MainActivity activity;
    private ListView results;

    private void search(String text) {
        activity = launch(R.id.search);
        results = activity.findViewById(R.id.listsearch);
        ((EditText) activity.findViewById(R.id.search_edittext)).setText(text);
    }

    private void waitForResults() {
        // The adapter may be null until the first answer arrives, so both conditions are checked.
        waitFor("search results", () -> results.getAdapter() != null && results.getAdapter().getCount() > 0);
    }

    private List<Integer> badges(int id) {
        List<Integer> out = new ArrayList<>();
        // Reads one badge's visibility from each row on screen, in row order.
        for (int i = 0; i < results.getChildCount(); i++) {
            out.add(results.getChildAt(i).findViewById(id).getVisibility());
        }
        return out;
    }

    /**
     * Only the key-up event of Enter is sent, and the tests expect that alone to start the search.
     */
    private void enter() {
        ((EditText) activity.findViewById(R.id.search_edittext)).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    private TextView resultLine() {
        return activity.findViewById(R.id.pastsearches_txt);
    }

    @Test
    public void typingFindsMatchingProfilesWithTheirBadges() {
        // ra matches three profiles: only the second is verified and only the third is private.
        search("ra");
        waitForResults();
        assertEquals(List.of("lena.travels", "city.orchestra", "quiet.garden"), column(results, R.id.username_text));
        assertEquals(List.of(View.INVISIBLE, View.VISIBLE, View.INVISIBLE), badges(R.id.isverified_image));
        assertEquals(List.of(View.INVISIBLE, View.INVISIBLE, View.VISIBLE), badges(R.id.isprivate_image));
    }

    @Test
    public void enterSearchesAtOnce() {
        search("city");
        enter();
        // Right after Enter, the result line shows the searching text before any answer arrives.
        // It switches to the results text once rows are shown.
        assertEquals(activity.getString(R.string.lcl_searching), resultLine().getText().toString());
        waitForResults();
        assertEquals(List.of("city.orchestra"), column(results, R.id.username_text));
        assertEquals(activity.getString(R.string.lcl_results), resultLine().getText().toString());
    }

    @Test
    public void emptyAnswerShowsNoResult() {
        search("nobody.here");
        enter();
        String none = activity.getString(R.string.lcl_no_result);
        waitFor("no result", () -> none.equals(resultLine().getText().toString()));
        // An empty answer leaves the adapter set but empty, with the result line visible and
        // showing the no-result text.
        assertEquals(View.VISIBLE, resultLine().getVisibility());
        assertEquals(0, results.getAdapter().getCount());
    }

    @Test
    public void leavingRightAfterTypingCrashesNothing() {
        // A copy-on-write list, because crashes may be added from background threads while the
        // test thread reads it.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Uncaught exceptions from any thread are collected instead of stopping the run. This
        // covers a search that answers after the activity has gone.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            search("ra");
            activity.onBackPressed();
            // The 1500 ms settle gives a pending search time to answer after back is pressed.
            settle(1500);
        } finally {
            // Restoring the previous handler in finally keeps the normal crash behavior for later
            // tests, even if this one fails.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals(List.of(), crashes);
    }

    @Test
    public void clearEmptiesTheList() {
        search("ra");
        waitForResults();
        activity.findViewById(R.id.clear_button).performClick();
        assertEquals("", ((EditText) activity.findViewById(R.id.search_edittext)).getText().toString());
        // Clearing must also empty the adapter and hide the result line, not just reset the text.
        assertEquals(0, results.getAdapter().getCount());
        assertEquals(View.INVISIBLE, resultLine().getVisibility());
    }

    @Test
    public void resultTapOpensProfileAndRecordsTheSearch() {
        // The SIM reports nz in lower case, while the popular-searches call below asks for NZ, so
        // the recorded search is expected under the upper-cased code.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("nz");
        search("quiet");
        waitForResults();
        // Earlier started activities are discarded, so the next intent read is the one from the
        // tap.
        shadowOf(activity).clearNextStartedActivities();
        tapRow(results, 0);

        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserView.class.getName(), profile.getComponent().getClassName());
        assertEquals("quiet.garden", profile.getStringExtra("userextra"));
        assertEquals("5876120934", profile.getStringExtra("userID"));
        assertTrue(profile.getBooleanExtra("isprivate", false));
        // The tap raises searchCount in searchCountPref from its default 0 to 1.
        assertEquals(1, app.getSharedPreferences("searchCountPref", Context.MODE_PRIVATE).getInt("searchCount", 0));

        // Recording finishes after the tap returns. The SearchPushed log entry marks it, and only
        // then is the cloud function queried.
        waitFor("the search recorded", () -> !ShadowLog.getLogsForTag("SearchPushed").isEmpty());
        List<Object> popular = new ArrayList<>();
        FirebaseFunctions.getInstance().getHttpsCallable("getPopularSearchCloud")
                .call(Collections.singletonMap("country", "NZ"))
                .addOnSuccessListener(answer -> popular.addAll((List<?>) answer.getData()));
        waitFor("popular searches of NZ", () -> !popular.isEmpty());
        // The first popular entry for NZ must be the profile just tapped.
        assertEquals("quiet.garden", ((Map<?, ?>) popular.get(0)).get("userName"));
    }
}
