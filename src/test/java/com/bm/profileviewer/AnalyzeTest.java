/*
 * Checks the analysis tab and its list screens against the replacement backend. One test opens a
 * profile first, then clicks every analysis row and opens two of the lists those clicks start; the
 * others open a list directly and count the error answers in the log to see which list types are
 * retried. A last test runs a second backend on edited data to check that a name containing the
 * word error is still shown.
 */
package com.bm.profileviewer;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bm.profileviewer.Activities.AnalizeListActivity;
import com.bm.profileviewer.Activities.MainActivity;
import com.bm.profileviewer.Activities.UserView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class AnalyzeTest extends MainTabsTest {
    private static final String LENA = "3011452876";

    @Test
    public void eachRowOpensTheListOfItsTypeForTheLastOpenedProfile() {
        // Cleared so the wait below passes only once the profile screen has stored this profile's
        // pk, not on a value left by an earlier test.
        UserView.pk = null;
        start(UserView.class, new Intent(app, UserView.class).putExtra("userextra", "lena.travels")
                .putExtra("userID", LENA).putExtra("isprivate", false));
        waitFor("the profile", () -> LENA.equals(UserView.pk));

        MainActivity activity = launch(R.id.analize);
        RecyclerView rows = activity.findViewById(R.id.analyze_list);
        // Drops the activities started while launching, so each getNextStartedActivity below
        // belongs to one row click.
        shadowOf(activity).clearNextStartedActivities();
        List<Integer> types = new ArrayList<>();
        List<Intent> opened = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            rows.findViewHolderForAdapterPosition(i).itemView.performClick();
            Intent list = shadowOf(activity).getNextStartedActivity();
            assertEquals(AnalizeListActivity.class.getName(), list.getComponent().getClassName());
            assertEquals(LENA, list.getStringExtra("pk"));
            types.add(list.getIntExtra("type", -1));
            opened.add(list);
        }
        // The row order fixes the indexes used below: opened.get(1) is type 3 and opened.get(3) is
        // type 7.
        assertEquals(List.of(6, 3, 2, 7, 5, 4), types);

        AnalizeListActivity lost = start(AnalizeListActivity.class, opened.get(1));
        ListView list = lost.findViewById(R.id.analizeList);
        // The adapter is only set once the list's answer has arrived.
        waitFor("followers lost", () -> list.getAdapter() != null);
        assertEquals(lost.getString(R.string.lcl_followers_lost), ((TextView) lost.findViewById(R.id.contentTextview)).getText().toString());
        assertEquals(List.of("quiet.garden", "city.orchestra"), column(list, R.id.username_text_analize));

        // tom.sketches blocks Lena since a whole-number time.
        AnalizeListActivity blockedMe = start(AnalizeListActivity.class, opened.get(3));
        ListView blockers = blockedMe.findViewById(R.id.analizeList);
        waitFor("users blocking me", () -> blockers.getAdapter() != null);
        assertEquals(List.of("tom.sketches"), column(blockers, R.id.username_text_analize));
    }

    private AnalizeListActivity openList(int type, String pk) {
        return start(AnalizeListActivity.class, new Intent(app, AnalizeListActivity.class).putExtra("type", type).putExtra("pk", pk));
    }

    /**
     * Counts log lines under this tag; the tests treat each as one error answer, and expect none
     * for a result that is shown.
     */
    private static int answers() {
        return ShadowLog.getLogsForTag("gelenGson").size();
    }

    @Test
    public void blockedMeErrorShowsNoListAndIsNotRetried() {
        AnalizeListActivity screen = openList(7, "0");
        waitFor("the error answer", () -> answers() == 1);
        // Half a second more gives any retry time to arrive, so the count staying at 1 shows that
        // none was made.
        settle(500);
        assertEquals(1, answers());
        assertNull(((ListView) screen.findViewById(R.id.analizeList)).getAdapter());
    }

    @Test
    public void otherErrorIsRetriedFiveTimes() {
        AnalizeListActivity screen = openList(3, "0");
        // One first answer plus five retries makes six.
        waitFor("six error answers", () -> answers() == 6);
        settle(500);
        assertEquals(6, answers());
        assertNull(((ListView) screen.findViewById(R.id.analizeList)).getAdapter());
    }

    @Test
    public void resultWhoseNamesHoldTheWordErrorIsShown() throws IOException {
        Path data = Files.createTempDirectory("data");
        // Copies the sample data with one username changed, so a follower's name contains the word
        // error.
        Files.writeString(data.resolve("data.json"), Files.readString(Paths.get("stubs/data/data.json")).replace("mark.runs", "trial.and.error"));
        // Port 0 lets the system pick any free port.
        Backend other = Backend.start(data, 0);
        try {
            // Not reset in finally, because AppTest's @Before sets the property again before every
            // test.
            System.setProperty("profileviewer.server", other.baseUrl());
            ListView list = openList(0, LENA).findViewById(R.id.analizeList);
            waitFor("the followers", () -> list.getAdapter() != null);
            assertEquals(List.of("trial.and.error", "sofia.bakes", "deniz.sailing", "instastalky"), column(list, R.id.username_text_analize));
            // No error answer was logged, so the name did not make the result count as an error.
            assertEquals(0, answers());
        } finally {
            other.stop();
        }
    }
}
