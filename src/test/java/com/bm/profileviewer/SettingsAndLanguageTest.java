/*
 * Checks the rows of the settings tab and the language picker. Each settings row, tapped by
 * position, starts a screen, a mail chooser, or nothing. Choosing the second language must move
 * the tick and show German labels, both on the picker and on the home tab. Started screens are
 * read from the Robolectric activity shadow, which queues the intents the app starts.
 */
package com.bm.profileviewer;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.bm.profileviewer.Activities.Change_Language;
import com.bm.profileviewer.Activities.MainActivity;
import com.bm.profileviewer.Activities.NewPurchase;
import com.bm.profileviewer.Activities.StalkyPreview;
import com.bm.profileviewer.views.SharedData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsAndLanguageTest extends MainTabsTest {

    private MainActivity activity;

    /** Taps the settings row and returns the screen it starts, if any. */
    private Intent tapSetting(int position) {
        activity = launch(R.id.setting);
        // Clearing first leaves only the tap's intent queued. getNextStartedActivity then returns
        // null when the row starts nothing.
        shadowOf(activity).clearNextStartedActivities();
        tapRow(activity.findViewById(R.id.listsettings), position);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void notifiedProfilesRowOpensPurchaseForUnpaidUser() {
        // Row 0 leads to NewPurchase because the user has no VIP status.
        assertEquals(NewPurchase.class.getName(), screen(tapSetting(0)));
    }

    @Test
    public void languageRowOpensChangeLanguage() {
        assertEquals(Change_Language.class.getName(), screen(tapSetting(1)));
    }

    @Test
    public void restoreRowKeepsUserUnpaid() {
        // The restore row starts no screen. Its answer is seen through the log tag, after which
        // VIP must still be false.
        assertNull(tapSetting(2));
        waitFor("the restore answer", () -> !ShadowLog.getLogsForTag("gelen satınalma sonucu").isEmpty());
        assertFalse(SharedData.getInstance(activity).getIsVip());
    }

    @Test
    public void supportRowOpensMailChooser() {
        Intent chooser = tapSetting(3);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the mail intent in EXTRA_INTENT. The mail intent's mailto data must
        // carry the support address.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("support@app.example", mail.getData().getSchemeSpecificPart());
    }

    @Test
    public void howItWorksRowOpensPreview() {
        assertEquals(StalkyPreview.class.getName(), screen(tapSetting(4)));
    }

    private static List<Integer> ticks(ListView list) {
        // populateItems makes the shadow ListView create its row views, so they can be read as
        // children.
        shadowOf(list).populateItems();
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(list.getChildAt(i).findViewById(R.id.tick).getVisibility());
        }
        return out;
    }

    @Test
    public void choosingDeutschShowsTheAppInGerman() {
        ActivityController<Change_Language> controller = Robolectric.buildActivity(Change_Language.class, new Intent()).setup();
        // The cast selects assertEquals(long, long); with an int and an Integer the call would be
        // ambiguous. Before any choice, the first row is ticked.
        assertEquals(View.VISIBLE, (int) ticks(controller.get().findViewById(R.id.change_language_list)).get(0));
        tapRow(controller.get().findViewById(R.id.change_language_list), 1);

        // The activity is read again from the controller after the tap, so the checks use whatever
        // instance the controller now holds.
        Change_Language german = controller.get();
        List<Integer> ticks = ticks(german.findViewById(R.id.change_language_list));
        assertEquals(View.VISIBLE, (int) ticks.get(1));
        // Exactly one visible tick shows the previous choice lost its tick when row 1 gained one.
        assertEquals(1, ticks.stream().filter(v -> v == View.VISIBLE).count());
        assertTrue(texts(german.getWindow().getDecorView()), texts(german.getWindow().getDecorView()).contains("Sprache"));
        // The home tab is launched afterwards to show the chosen language also applies outside the
        // picker.
        assertTrue(texts(launch(R.id.homapage).getWindow().getDecorView()).contains("Gemerkt"));
    }
}
