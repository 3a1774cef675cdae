/*
 * Drives the post screen with the extras a profile's post list would send, with every URL pointing
 * at the local test server. Tests check the header, like count, elapsed time and caption, the
 * sidecar pager and its image and video pages, the zoom and video screens, saving into a test
 * media store, sharing through a chooser, and the time-ago text. Save tests register a media store
 * and grant the write permission before the screen starts. Downloads run off the main thread, so
 * results are polled for, and picture loads also need the main-looper clock advanced.
 */
package com.bm.profileviewer;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.bm.profileviewer.Activities.Posts;
import com.bm.profileviewer.Activities.VideoPlayer;
import com.bm.profileviewer.Activities.Zoom;
import com.bm.profileviewer.views.SharedData;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Date;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PostTest extends AppTest {

    /** The extras UserPostRecyclerAdapter.gotoPost sends for a post of lena.travels. */
    private Intent post(String code, String type, String image, String likes, String caption) {
        Intent intent = new Intent(app, Posts.class);
        intent.putExtra("postUrl", server() + image);
        intent.putExtra("caption", caption);
        intent.putExtra("likeCount", likes);
        // createdTime is in seconds; this fixed value is far enough back that the screen reports
        // whole years.
        intent.putExtra("createdTime", 1592460000);
        intent.putExtra("isPost", 1);
        // The post link is built from the short code under p/ on the server.
        intent.putExtra("postLink", server() + "p/" + code + "/");
        intent.putExtra("type", type);
        return intent;
    }

    private Posts imagePost() {
        return start(Posts.class, post("LT13", "image", "media/photo_town.jpg", "23100", "The old town from the castle walls."));
    }

    private Posts sidecarPost() {
        Posts posts = start(Posts.class, post("LT15", "sidecar", "media/photo_town.jpg", "48200", "Three days in Lisbon."));
        ViewPager pager = posts.findViewById(R.id.viewPager);
        // Both the adapter count and the laid-out children are awaited, because the tests read
        // pages through getChildAt(0) and getChildAt(1).
        waitFor("the sidecar pages", () -> pager.getAdapter().getCount() == 2 && pager.getChildCount() == 2);
        return posts;
    }

    /**
     * Picasso hands its answer over after a delay on its own looper, so the clock must run; it
     * holds its target weakly, so the collector runs too.
     */
    private static void waitWithClock(String what, BooleanSupplier condition) {
        waitFor(what, () -> {
            System.gc();
            // Each poll advances the main looper by 50 ms, so delayed posts come due over
            // successive polls.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    @Test
    public void imagePostShowsLikesTimeAndCaption() {
        Posts posts = imagePost();
        assertEquals("Post", text(posts, R.id.header_Info));
        // 23100 / 1000 = 23.1, shown with a K suffix.
        assertEquals("23.1K", text(posts, R.id.likesCountTextview));
        // Only the shape is checked, since the number of years depends on the current date.
        assertTrue(text(posts, R.id.PostTime), text(posts, R.id.PostTime).matches("\\d+ years"));
        assertEquals(View.VISIBLE, posts.findViewById(R.id.ago).getVisibility());
        assertEquals("The old town from the castle walls.", text(posts, R.id.captionTextview));

        // Read more opens a dialog that holds the full caption.
        posts.findViewById(R.id.read_more_text).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("The old town from the castle walls.", texts(dialog.getWindow().getDecorView()));
    }

    @Test
    public void sidecarPostShowsItsPagesAndOpensThem() {
        Posts posts = sidecarPost();
        ViewPager pager = posts.findViewById(R.id.viewPager);
        View image = pager.getChildAt(0);
        View video = pager.getChildAt(1);
        // The camera icon marks only video pages: page 0 is the image and page 1 the video.
        assertEquals(View.INVISIBLE, image.findViewById(R.id.cameraIcon_sidecar).getVisibility());
        assertEquals(View.VISIBLE, video.findViewById(R.id.cameraIcon_sidecar).getVisibility());

        // An image page opens zoom with its picture URL, and a video page opens the player with
        // its video URL.
        image.findViewById(R.id.sidecar_image_item).performClick();
        Intent zoom = shadowOf(posts).getNextStartedActivity();
        assertEquals(Zoom.class.getName(), zoom.getComponent().getClassName());
        assertEquals(server() + "media/photo_town.jpg", zoom.getStringExtra("postZoomUrl"));
        video.findViewById(R.id.sidecar_image_item).performClick();
        Intent player = shadowOf(posts).getNextStartedActivity();
        assertEquals(VideoPlayer.class.getName(), player.getComponent().getClassName());
        assertEquals(server() + "media/clip_city.mp4", player.getStringExtra("postvideoUrl"));
    }

    @Test
    public void zoomOpensThePicture() {
        Posts posts = imagePost();
        posts.findViewById(R.id.zoomLayout).performClick();
        Intent zoom = shadowOf(posts).getNextStartedActivity();
        assertEquals(Zoom.class.getName(), zoom.getComponent().getClassName());
        assertEquals(server() + "media/photo_town.jpg", zoom.getStringExtra("postZoomUrl"));
    }

    @Test
    public void saveOfAnImageStoresItInTheGallery() {
        TestMediaStore media = TestMediaStore.register();
        shadowOf((Application) app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Posts posts = imagePost();
        posts.findViewById(R.id.saveLayout).performClick();
        Dialog waiting = ShadowDialog.getLatestDialog();
        // A progress dialog with the downloading text appears at once and must be gone by the time
        // the result toast shows.
        assertEquals(app.getString(R.string.lcl_downloading), texts(waiting.getWindow().getDecorView()));
        waitWithClock("the saved image", () -> app.getString(R.string.lcl_download_result).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(waiting.isShowing());
        // Exactly one file ends up under the external images collection.
        assertEquals(1, media.filesUnder(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1));
    }

    @Test
    public void saveOfASidecarVideoWritesTheFileAndCountsIt() {
        TestMediaStore media = TestMediaStore.register();
        shadowOf((Application) app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The third save meets the rewarded gate; with no ad loaded the video downloads anyway.
        SharedData.getInstance(app).setRewardedCount(3);
        Posts posts = sidecarPost();
        ((ViewPager) posts.findViewById(R.id.viewPager)).setCurrentItem(1);
        posts.findViewById(R.id.saveLayout).performClick();
        // The rewarded count moves from 3 to 4 when the save has run, which ends the wait.
        waitFor("the download", () -> SharedData.getInstance(app).getRewardedCount() == 4);
        assertEquals(1, media.filesUnder(MediaStore.Files.getContentUri("external"), 44));
        // The single stored row carries the video MIME type and a display name ending in an
        // underscore plus the source file name.
        ContentValues row = media.rows.values().iterator().next();
        assertEquals("video/mp4", row.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertTrue(row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).endsWith("_clip_city.mp4"));
    }

    @Test
    public void saveOfAMissingSidecarVideoTellsItFailed() {
        TestMediaStore.register();
        shadowOf((Application) app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Posts posts = sidecarPost();
        // The video page's URL is changed to one the server does not serve, so the download fails.
        posts.sidecarModelArrayList.get(1).setVideo(server() + "media/missing.mp4");
        ((ViewPager) posts.findViewById(R.id.viewPager)).setCurrentItem(1);
        posts.findViewById(R.id.saveLayout).performClick();
        // The counter reaching 1 marks the attempt as finished even though it failed.
        waitFor("the download", () -> SharedData.getInstance(app).getRewardedCount() == 1);
        assertTrue(ShadowToast.showedToast(app.getString(R.string.lcl_download_failed)));
        // The success toast must not appear next to the failure one.
        assertFalse(ShadowToast.showedToast("Download complete."));
    }

    @Test
    public void shareSendsThePictureWithTheStoreLink() {
        Posts posts = imagePost();
        posts.findViewById(R.id.repostLayout).performClick();
        // The picture downloads off the main thread: the tap returns before the share starts.
        assertNull(shadowOf(posts).peekNextStartedActivity());
        waitFor("the share", () -> shadowOf(posts).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(posts).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent, which carries the cached picture as a content
        // URI and the store link in its text.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.bosphorus.fileprovider/images/image.png", stream.toString());
        // The picture was written to images/image.png in the cache directory before the share
        // started.
        assertTrue(new java.io.File(app.getCacheDir(), "images/image.png").length() > 0);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.bm.profileviewer"));
    }

    @Test
    public void shareOfAPictureThatFailsTellsItFailed() {
        Posts posts = start(Posts.class, post("LT13", "image", "media/missing.jpg", "23100", "The old town from the castle walls."));
        posts.findViewById(R.id.repostLayout).performClick();
        waitFor("the answer", () -> ShadowToast.showedToast(app.getString(R.string.lcl_download_failed)));
        // No chooser starts when the picture can't be fetched.
        assertNull(shadowOf(posts).getNextStartedActivity());
    }

    @Test
    public void timeAgoTakesTheLargestUnit() {
        Posts posts = imagePost();
        // Unit lengths are in milliseconds, which is what Date takes.
        long second = 1000, minute = 60 * second, hour = 60 * minute, day = 24 * hour;
        // 400 days passes the year threshold, so the largest unit wins; a count of one still gets
        // the plural unit.
        assertEquals("1 years", posts.calculatetimestamp(new Date(0), new Date(400 * day)));
        // 45 days is over a month but under a year, which gives 1 months.
        assertEquals("1 months", posts.calculatetimestamp(new Date(0), new Date(45 * day)));
        // Smaller leftovers are dropped: 2 days and 5 hours gives 2 days.
        assertEquals("2 days", posts.calculatetimestamp(new Date(0), new Date(2 * day + 5 * hour)));
        assertEquals("3 hours", posts.calculatetimestamp(new Date(0), new Date(3 * hour + 5 * minute)));
        assertEquals("5 minutes", posts.calculatetimestamp(new Date(0), new Date(5 * minute + 7 * second)));
        assertEquals("7 seconds", posts.calculatetimestamp(new Date(0), new Date(7 * second)));
        // Zero elapsed time yields " 0", with a leading space and no unit.
        assertEquals(" 0", posts.calculatetimestamp(new Date(0), new Date(0)));
    }

    @Test
    public void timeAgoOfAPostFromThirteenHoursAgo() {
        Intent intent = post("LT13", "image", "media/photo_town.jpg", "23100", "The old town from the castle walls.");
        // Thirteen hours before now, in whole seconds as the extra expects, lands in the hours
        // unit.
        intent.putExtra("createdTime", (int) (new Date().getTime() / 1000 - 13 * 3600));
        assertEquals("13 hours", text(start(Posts.class, intent), R.id.PostTime));
    }
}
