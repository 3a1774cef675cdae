/*
 * Covers the three-page preview pager and the scroll screen's bottom-of-content log line. The
 * pager is paged both directly and through its tab indicator, and the preview is expected to
 * finish when closed. Pages are located by position because the pager keeps several children laid
 * out at once.
 */
package com.bm.profileviewer;

import android.content.Intent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bm.profileviewer.Activities.StalkyPreview;
import com.bm.profileviewer.Activities.TestForScroll;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OnboardingAndScrollTest extends AppTest {

    /** The text of the page at the pager's current item. */
    private static String page(ViewPager pager) {
        // Idling first lets a page change finish its layout before child positions are read.
        shadowOf(getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // Pages sit side by side, one pager width apart, so the current page starts at
            // currentItem × width; for item 1 and a width of 480 that is 480.
            if (child.getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return ((TextView) child.findViewById(R.id.preview_text)).getText().toString();
            }
        }
        // Null when no laid-out child starts at that offset.
        return null;
    }

    @Test
    public void previewPagesThroughThreePagesAndCloses() {
        StalkyPreview preview = start(StalkyPreview.class, new Intent(app, StalkyPreview.class).putExtra("firstTime", true));
        ViewPager pager = preview.findViewById(R.id.preview_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(preview.getString(R.string.lcl_preview_search), page(pager));
        pager.setCurrentItem(1, false);
        assertEquals(preview.getString(R.string.lcl_preview_bookmark), page(pager));
        ((TabLayout) preview.findViewById(R.id.preview_indicator)).getTabAt(2).select();
        assertEquals(preview.getString(R.string.lcl_preview_posts), page(pager));

        preview.findViewById(R.id.preview_close).performClick();
        assertTrue(preview.isFinishing());
    }

    @Test
    public void scrollScreenReportsTheBottom() {
        TestForScroll screen = start(TestForScroll.class, new Intent(app, TestForScroll.class));
        ScrollView scroll = screen.findViewById(R.id.test_scroll);
        // A scroll that stops short of the end logs nothing under the screen's tag.
        scroll.scrollTo(0, 100);
        assertTrue(ShadowLog.getLogsForTag("TestForScroll").isEmpty());
        // Scrolling by the content's full height reaches the bottom and produces the first log
        // entry.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        assertEquals("bottom reached", ShadowLog.getLogsForTag("TestForScroll").get(0).msg);
    }
}
