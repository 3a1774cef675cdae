/*
 * Checks both subscription screens, NewPurchase and Purchase, against the prices the Purchases
 * store reports. The three plan cards must show their prices, and tapping a card highlights only
 * that card and updates the terms line. Buying or restoring leaves the user without VIP status,
 * exit finishes the screen and the legal links start view intents. Every test opens its screen
 * through screen(), which configures Purchases first and waits until a price has appeared.
 */
package com.bm.profileviewer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.bm.profileviewer.Activities.NewPurchase;
import com.bm.profileviewer.Activities.Purchase;
import com.bm.profileviewer.views.SharedData;
import com.revenuecat.purchases.Purchases;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PurchaseScreensTest extends AppTest {
    /**
     * Tests that loop over this list hold both screens to the same behavior.
     */
    private static final List<Class<? extends Activity>> SCREENS = Arrays.asList(NewPurchase.class, Purchase.class);
    /**
     * The order matches the price fields: linear_month1 goes with txt_month_pay_1 and the monthly
     * terms, linear_month2 with the yearly plan and linear_month3 with the six-month plan.
     */
    private static final int[] CARDS = {R.id.linear_month1, R.id.linear_month2, R.id.linear_month3};

    /** Opens the screen once the store (configured as MainActivity does) has sent its prices. */
    private <T extends Activity> T screen(Class<T> type) {
        Purchases.configure(app, "test");
        T screen = start(type, new Intent(app, type));
        // Only the third price is waited on, and assertPrices then expects all three to be set.
        waitFor("the prices", () -> text(screen, R.id.txt_month_pay_3).length() > 0);
        return screen;
    }

    private static void assertHighlighted(Activity screen, int chosen) {
        for (int card : CARDS) {
            int color = ((ColorDrawable) screen.findViewById(card).getBackground()).getColor();
            // The chosen card's background must be #f7be16 and every other card's white. The cast
            // requires each card background to be a plain ColorDrawable.
            assertEquals(Color.parseColor(card == chosen ? "#f7be16" : "#ffffff"), color);
        }
    }

    /**
     * Both screens show the same prices. Only the information line differs, because it describes
     * whichever plan the screen selects first.
     */
    private void assertPrices(Activity screen, String information) {
        assertEquals("$4.99", text(screen, R.id.txt_month_pay_1));
        assertEquals("$29.99", text(screen, R.id.txt_month_pay_2));
        assertEquals("$17.99", text(screen, R.id.txt_month_pay_3));
        assertEquals(information, text(screen, R.id.txt_information));
    }

    @Test
    public void pricesFromTheStoreOnTheCards() {
        // NewPurchase opens with the yearly plan's terms and Purchase with the monthly plan's.
        assertPrices(screen(NewPurchase.class), "$29.99/year after 3 days free trial");
        assertPrices(screen(Purchase.class), "$4.99/month after 3 days free trial");
    }

    @Test
    public void planSelectionHighlightsItsCardAndTerms() {
        for (Class<? extends Activity> type : SCREENS) {
            Activity screen = screen(type);
            // The click goes to the inner layout, but the highlight is expected on the enclosing
            // card, so assertHighlighted gets the outer id. The order 3, 1, 2 moves the highlight
            // to a different card each time.
            screen.findViewById(R.id.linear_month3_inside).performClick();
            assertHighlighted(screen, R.id.linear_month3);
            assertEquals("$17.99/6 months after 3 days free trial", text(screen, R.id.txt_information));
            screen.findViewById(R.id.linear_month1_inside).performClick();
            assertHighlighted(screen, R.id.linear_month1);
            assertEquals("$4.99/month after 3 days free trial", text(screen, R.id.txt_information));
            screen.findViewById(R.id.linear_month2_inside).performClick();
            assertHighlighted(screen, R.id.linear_month2);
            assertEquals("$29.99/year after 3 days free trial", text(screen, R.id.txt_information));
        }
    }

    @Test
    public void buyStaysUnpaid() {
        for (Class<? extends Activity> type : SCREENS) {
            Activity screen = screen(type);
            // Tapping linear_free starts a purchase. After a short settle, the VIP flag must still
            // be false and the pay button must keep its free-trial label.
            screen.findViewById(R.id.linear_free).performClick();
            settle(300);
            assertFalse(SharedData.getInstance(app).getIsVip());
            assertEquals(app.getString(R.string.lbl_start_free_trial), text(screen, R.id.txt_pay));
        }
    }

    @Test
    public void restoreStaysUnpaid() {
        NewPurchase screen = screen(NewPurchase.class);
        screen.findViewById(R.id.new_txt_restore).performClick();
        settle(300);
        assertFalse(SharedData.getInstance(app).getIsVip());
        assertEquals(app.getString(R.string.lbl_start_free_trial), text(screen, R.id.txt_pay));
    }

    @Test
    public void exitClosesTheScreen() {
        for (Class<? extends Activity> type : SCREENS) {
            Activity screen = screen(type);
            screen.findViewById(R.id.img_exit).performClick();
            // isFinishing is true once finish() has been called, even before the activity is
            // destroyed.
            assertTrue(screen.isFinishing());
        }
    }

    private static void assertOpens(Activity screen, int link, String address) {
        screen.findViewById(link).performClick();
        // Each link must start an ACTION_VIEW intent whose data string is the page address.
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(address, view.getDataString());
    }

    @Test
    public void termsAndPrivacyLinksOpenTheirPages() {
        NewPurchase screen = screen(NewPurchase.class);
        // The two screens use different link ids and different addresses, so each is checked with
        // its own pair.
        assertOpens(screen, R.id.new_txt_term_of_use, "https://studio.example/terms-of-use");
        assertOpens(screen, R.id.new_txt_privacy_policy, "https://studio.example/privacy-policy");
        Purchase purchase = screen(Purchase.class);
        assertOpens(purchase, R.id.txt_link, "https://app-legal.example/terms-of-use");
        assertOpens(purchase, R.id.txt_link1, "https://app-legal.example/privacy-policy");
    }
}
