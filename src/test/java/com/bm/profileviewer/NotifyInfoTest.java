/*
 * Exercises the notified-profiles screen: listing entries, opening one, deleting one and clearing
 * all. Each entry lives in five shared-preference files under the same username key, and the
 * helper fills them before the screen starts so its list reads them on launch. The paid-user test
 * swaps the purchases singleton's cached purchaser info by reflection, and the @After hook writes
 * the saved value back so later tests see the original state. Dialog answers click the latest
 * alert's button and then drain the main looper before anything is asserted.
 */
package com.bm.profileviewer;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.profileviewer.Activities.MainActivity;
import com.bm.profileviewer.Activities.NotifyInfo;
import com.bm.profileviewer.Activities.UserView;
import com.bm.profileviewer.views.SharedData;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.revenuecat.purchases.EntitlementInfo;
import com.revenuecat.purchases.EntitlementInfos;
import com.revenuecat.purchases.PurchaserInfo;
import com.revenuecat.purchases.Purchases;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Collections;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotifyInfoTest extends AppTest {
    /**
     * Set only by the paid-user test; while it is null, restoreStore does nothing.
     */
    private Field purchaserInfo;
    /**
     * The purchaser info that was in place before the swap, written back after each test.
     */
    private Object unpaid;

    @After
    public void restoreStore() throws Exception {
        if (purchaserInfo != null) {
            purchaserInfo.set(Purchases.getSharedInstance(), unpaid);
        }
    }

    /** Stores a notified profile the way OptionsAdapter.setSharedPrefNotify writes it. */
    private void notified(String username, String fullname, String picture, boolean verified, String id) {
        // commit() writes synchronously, so the screen started next already sees the entry; the
        // delete test expects all five files to shrink together.
        app.getSharedPreferences("usernameListNotify", 0).edit().putString(username, fullname).commit();
        // The picture is stored as a full URL on the test server, not as a relative path.
        app.getSharedPreferences("pictureListNotify", 0).edit().putString(username, server() + picture).commit();
        // The verified flag is stored as the string "true" or "false".
        app.getSharedPreferences("verifiedListNotify", 0).edit().putString(username, "" + verified).commit();
        app.getSharedPreferences("userIDListNotify", 0).edit().putString(username, id).commit();
        app.getSharedPreferences("isPrivateListNotify", 0).edit().putString(username, "false").commit();
    }

    private NotifyInfo twoNotified(Intent intent) {
        notified("lena.travels", "Lena Hartmann", "media/avatar_lena.png", false, "3011452876");
        notified("city.orchestra", "City Orchestra", "media/avatar_orchestra.png", true, "4402981176");
        NotifyInfo screen = start(NotifyInfo.class, intent);
        // Rows exist as child views only after populateItems lays the list out; the tests read
        // them through getChildAt.
        shadowOf((ListView) screen.findViewById(R.id.list_notify)).populateItems();
        return screen;
    }

    private static String count(NotifyInfo screen) {
        return ((TextView) screen.findViewById(R.id.notify_count)).getText().toString();
    }

    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling the main looper runs whatever the button's handler posted before the caller
        // asserts.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void settingsOfAPaidUserListTheNotifiedProfilesAndOpenThem() throws Exception {
        Purchases store = Purchases.configure(app, "test");
        // The private purchaserInfo field is replaced so the app sees an active "pro" entitlement
        // without a real store; the old value is kept in unpaid for restoreStore.
        purchaserInfo = Purchases.class.getDeclaredField("purchaserInfo");
        purchaserInfo.setAccessible(true);
        unpaid = purchaserInfo.get(store);
        purchaserInfo.set(store, new PurchaserInfo(new EntitlementInfos(Collections.singletonMap("pro",
                new EntitlementInfo(true, "com.bm.profileviewer.onemonthly")))));
        MainActivity main = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        // Settings are opened only after the app has marked the user as paid.
        waitFor("the paid state", () -> SharedData.getInstance(app).getIsVip());
        ((BottomNavigationView) main.findViewById(R.id.bottom)).setSelectedItemId(R.id.setting);
        waitFor("the settings", () -> main.findViewById(R.id.listsettings) != null);
        ListView settings = main.findViewById(R.id.listsettings);
        // Row 0 of the settings list leads to the notified-profiles screen; the captured intent is
        // then used to start it.
        tapRow(settings, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(NotifyInfo.class.getName(), intent.getComponent().getClassName());

        NotifyInfo screen = twoNotified(intent);
        assertEquals("2", count(screen));
        ListView list = screen.findViewById(R.id.list_notify);
        String rows = texts(list);
        assertTrue(rows, rows.contains("lena.travels | Lena Hartmann") && rows.contains("city.orchestra | City Orchestra"));
        // Row order is taken from the static list rather than assumed. The other row is 1 minus
        // this one, so 0 gives 1 and 1 gives 0.
        int orchestra = NotifyInfo.notifyArrayList.get(0).getUsername().equals("city.orchestra") ? 0 : 1;
        // Only the verified profile shows the badge; the other one is INVISIBLE, not GONE.
        assertEquals(View.VISIBLE, list.getChildAt(orchestra).findViewById(R.id.isverified_image).getVisibility());
        assertEquals(View.INVISIBLE, list.getChildAt(1 - orchestra).findViewById(R.id.isverified_image).getVisibility());

        tapRow(list, orchestra);
        Intent profile = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserView.class.getName(), profile.getComponent().getClassName());
        // The profile screen receives both the username and the stored id as extras.
        assertEquals("city.orchestra", profile.getStringExtra("userextra"));
        assertEquals("4402981176", profile.getStringExtra("userID"));
    }

    @Test
    public void deleteOfOneProfileAsksFirst() {
        NotifyInfo screen = twoNotified(new Intent(app, NotifyInfo.class));
        ListView list = screen.findViewById(R.id.list_notify);
        // This is the username in row 0, whose delete button is used below.
        String first = NotifyInfo.notifyArrayList.get(0).getUsername();
        View delete = list.getChildAt(0).findViewById(R.id.deleteBookmark_btn);

        delete.performClick();
        // Cancelling must leave both the count and the stored entry untouched.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("2", count(screen));
        assertTrue(app.getSharedPreferences("usernameListNotify", 0).contains(first));

        delete.performClick();
        // Confirming removes the entry from the list, the count and every preference file.
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("1", count(screen));
        assertEquals(1, list.getAdapter().getCount());
        // The list is populated again so the texts come from the shortened list.
        shadowOf(list).populateItems();
        assertFalse(texts(list).contains(first));
        for (String file : new String[]{"usernameListNotify", "pictureListNotify", "verifiedListNotify", "userIDListNotify", "isPrivateListNotify"}) {
            // Two entries minus one deleted leaves exactly one key in each of the five files.
            assertEquals(file, 1, app.getSharedPreferences(file, 0).getAll().size());
        }
    }

    @Test
    public void clearAllEmptiesTheListAfterConfirm() {
        NotifyInfo screen = twoNotified(new Intent(app, NotifyInfo.class));
        screen.findViewById(R.id.clearNotify).performClick();
        // Clear-all also asks first, and only the positive answer empties the list and the
        // username file.
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("0", count(screen));
        assertEquals(0, ((ListView) screen.findViewById(R.id.list_notify)).getAdapter().getCount());
        assertTrue(app.getSharedPreferences("usernameListNotify", 0).getAll().isEmpty());
    }
}
