/*
 * Tests the stories and highlights tabs of a test profile. Stories load five items: the first
 * three are unblurred, and the fourth leads to the purchase screen. An image story opens zoom,
 * while a video story raises a sheet with Watch, Save and Cancel. Highlights show two covers whose
 * items load on tap. Saves go into a test media store, with cases for a refusing store, a missing
 * video, and the rewarded-ad gate on every third save.
 */
package com.bm.profileviewer;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bm.profileviewer.Activities.NewPurchase;
import com.bm.profileviewer.Activities.UserView;
import com.bm.profileviewer.Activities.VideoPlayer;
import com.bm.profileviewer.Activities.Zoom;
import com.bm.profileviewer.Models.StoryModel;
import com.bm.profileviewer.views.SharedData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTabsTest extends ProfileTestBase {
    private static RecyclerView openStories(UserView a) {
        a.findViewById(R.id.storiesLayout).performClick();
        RecyclerView stories = a.findViewById(R.id.story_list);
        // Waits until the adapter holds all five stories before any item is touched.
        waitFor("stories", () -> stories.getAdapter().getItemCount() == 5);
        return stories;
    }

    private static void tap(RecyclerView list, int position) {
        // The click goes to the story image inside the item, not to the item view itself.
        item(list, position).findViewById(R.id.story_image).performClick();
    }

    @Test
    public void storiesTabUnlocksThreeAndFourthOpensPurchase() {
        UserView a = openLena();
        RecyclerView stories = openStories(a);
        assertEquals("5", text(a, R.id.storiesCountTextview));
        // Items 0 to 2 have the blur hidden; item 3 is blurred and opens the purchase screen when
        // tapped.
        for (int i = 0; i < 3; i++) {
            assertEquals(View.INVISIBLE, item(stories, i).findViewById(R.id.blur_view).getVisibility());
        }
        assertEquals(View.VISIBLE, item(stories, 3).findViewById(R.id.blur_view).getVisibility());
        tap(stories, 3);
        assertEquals(NewPurchase.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void imageStoryOpensZoomWithHeader() {
        UserView a = openLena();
        tap(openStories(a), 0);
        Intent zoom = next(a);
        assertEquals(Zoom.class.getName(), zoom.getComponent().getClassName());
        assertEquals(server() + "media/photo_mountain.jpg", zoom.getStringExtra("postZoomUrl"));
        assertEquals("lena.travels", zoom.getStringExtra("header"));
        assertEquals(server() + "media/avatar_lena.png", zoom.getStringExtra("headerUrl"));
        // The zoom extras carry the username and avatar as the header, and isStory set to 1.
        assertEquals(1, zoom.getIntExtra("isStory", 0));
    }

    @Test
    public void videoStoryWatchOpensVideoPlayer() {
        UserView a = openLena();
        // Item 1 is a video story, so tapping it shows the sheet instead of opening zoom.
        tap(openStories(a), 1);
        View sheet = sheet(a);
        assertEquals("Watch | Save | Cancel", texts(sheet));
        button(sheet, "Watch").performClick();
        Intent player = next(a);
        assertEquals(VideoPlayer.class.getName(), player.getComponent().getClassName());
        assertEquals(server() + "media/clip_waves.mp4", player.getStringExtra("postvideoUrl"));
    }

    private static RecyclerView openHighlights(UserView a) {
        a.findViewById(R.id.highlightsLayout).performClick();
        RecyclerView covers = a.findViewById(R.id.highlight_list);
        // Two covers are expected, named Alps and Lisbon in that order.
        waitFor("covers", () -> covers.getAdapter().getItemCount() == 2);
        return covers;
    }

    @Test
    public void highlightsTabShowsCoversAndLoadsItems() {
        UserView a = openLena();
        RecyclerView covers = openHighlights(a);
        assertEquals("2", text(a, R.id.highlightCountTextview));
        assertEquals("Highlights", text(a, R.id.highlightTextview));
        assertEquals("Alps", texts(item(covers, 0)));
        assertEquals("Lisbon", texts(item(covers, 1)));

        // Tapping the second cover loads its three items into a separate list and shows their
        // count.
        item(covers, 1).findViewById(R.id.image_highlight).performClick();
        RecyclerView items = a.findViewById(R.id.highlight_item_list);
        waitFor("highlight items", () -> items.getAdapter().getItemCount() == 3);
        assertEquals("3", text(a, R.id.highlightsCount_Textview));
        assertEquals(View.VISIBLE, a.findViewById(R.id.highlights_Textview).getVisibility());
    }

    @Test
    public void highlightItemsFailureHidesHudAndTells() throws IOException {
        UserView a = openLena();
        RecyclerView covers = openHighlights(a);
        // Only the items request, made after this line, is aimed at the closed server.
        System.setProperty("profileviewer.server", closedServer());
        item(covers, 1).findViewById(R.id.image_highlight).performClick();
        waitFor("failure toast", () -> "No internet connection".equals(ShadowToast.getTextOfLatestToast()));
        // Half a second of idle time lets the progress dialog close after the toast.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A save that can't be written ends with the failure toast, not the success one. */
    @Test
    public void storySaveWithoutMediaRowFails() {
        // The refusing provider is registered under the media authority, so writing the saved
        // video fails.
        Robolectric.setupContentProvider(TestMediaStore.Refusing.class, "media");
        UserView a = openLena();
        tap(openStories(a), 1);
        button(sheet(a), "Save").performClick();
        waitFor("failure toast", () -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void storySaveOfMissingVideoFails() {
        TestMediaStore.register();
        UserView a = openLena();
        RecyclerView stories = openStories(a);
        // The second story's video in the adapter's private model list is replaced with a URL that
        // is not served.
        ReflectionHelpers.<List<StoryModel>>getField(stories.getAdapter(), "modelList").get(1).setVideo(server() + "media/gone.mp4");
        tap(stories, 1);
        button(sheet(a), "Save").performClick();
        waitFor("failure toast", () -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Every third save goes through the rewarded ad, which, when none is loaded, downloads anyway. */
    @Test
    public void rewardedGateEveryThirdSave() {
        TestMediaStore media = TestMediaStore.register();
        UserView a = openLena();
        RecyclerView stories = openStories(a);
        SharedData shared = SharedData.getInstance(app);
        // Count 0 is an ordinary save and count 3 hits the gate; each pass must raise the count by
        // one.
        for (int count : new int[]{0, 3}) {
            shared.setRewardedCount(count);
            // Clearing the log stops the previous pass's ad message from counting in this one.
            ShadowLog.clear();
            tap(stories, 1);
            button(sheet(a), "Save").performClick();
            waitFor("download " + count, () -> shared.getRewardedCount() == count + 1);
            assertEquals("Download complete", ShadowToast.getTextOfLatestToast());
            // Each save writes exactly one file, and the rows are cleared so the next pass starts
            // counting from zero.
            assertEquals(1, media.filesUnder(MediaStore.Files.getContentUri("external"), 1));
            media.rows.clear();
            // The gate is detected by the not-loaded ad message logged under the tag TAG.
            boolean gated = ShadowLog.getLogsForTag("TAG").stream().anyMatch(l -> l.msg.contains("wasn't loaded"));
            assertEquals(count == 3, gated);
            // Pending work is allowed to finish before the next pass.
            settle(100);
        }
    }
}
