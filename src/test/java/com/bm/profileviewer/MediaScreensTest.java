/*
 * Exercises the zoom, post, video and download screens against media that the replacement backend
 * serves. The zoom tests check how the story extras change what is shown and where the buttons
 * lead. The video tests check playback and saving through a test media store, including one that
 * refuses writes, and the download tests run DownloadFileFromURL and read the result from external
 * storage. Waits key on a toast, a bitmap or the rewarded count, because these results arrive from
 * background work.
 */
package com.bm.profileviewer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bm.profileviewer.Activities.Posts;
import com.bm.profileviewer.Activities.VideoPlayer;
import com.bm.profileviewer.Activities.Zoom;
import com.bm.profileviewer.DataTasks.DownloadFileFromURL;
import com.bm.profileviewer.views.SharedData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MediaScreensTest extends AppTest {

    @Test
    public void zoomOfAStoryShowsItsHeaderAndOpensThePost() {
        // The extras StoryRecyclerAdapter.gotoPost sends for a story image of lena.travels.
        Intent intent = new Intent(app, Zoom.class);
        // With isStory set, the username header is shown and the close button hidden, as the
        // asserts below check.
        intent.putExtra("postZoomUrl", server() + "media/photo_coast.jpg");
        intent.putExtra("header", "lena.travels");
        intent.putExtra("headerUrl", server() + "media/avatar_lena.png");
        intent.putExtra("isStory", 1);
        Zoom zoom = start(Zoom.class, intent);
        TextView header = zoom.findViewById(R.id.story_username_text);
        assertEquals(View.VISIBLE, header.getVisibility());
        assertEquals("lena.travels", header.getText().toString());
        assertEquals(View.INVISIBLE, zoom.findViewById(R.id.close_button).getVisibility());

        // The post is opened with the same picture URL that the zoom showed.
        zoom.findViewById(R.id.gotoPost).performClick();
        Intent post = shadowOf(zoom).getNextStartedActivity();
        assertEquals(Posts.class.getName(), post.getComponent().getClassName());
        assertEquals(server() + "media/photo_coast.jpg", post.getStringExtra("postUrl"));
        Posts posts = start(Posts.class, post);
        // A post opened from a story is expected to show Story as its header text.
        assertEquals("Story", ((TextView) posts.findViewById(R.id.header_Info)).getText().toString());
    }

    @Test
    public void zoomOfAPictureClosesWithTheCloseButton() {
        Intent intent = new Intent(app, Zoom.class);
        intent.putExtra("postZoomUrl", server() + "media/photo_town.jpg");
        Zoom zoom = start(Zoom.class, intent);
        // Without isStory, the username header stays hidden.
        assertEquals(View.INVISIBLE, zoom.findViewById(R.id.story_username_text).getVisibility());
        ImageView picture = zoom.findViewById(R.id.zoomImage);
        // The placeholder is 48 pixels wide, the picture 320.
        waitFor("the picture", () -> picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() > 48);
        zoom.findViewById(R.id.close_button).performClick();
        // The close button finishes the activity.
        assertTrue(zoom.isFinishing());
    }

    private VideoPlayer player() {
        Intent intent = new Intent(app, VideoPlayer.class);
        intent.putExtra("postvideoUrl", server() + "media/clip_waves.mp4");
        return start(VideoPlayer.class, intent);
    }

    @Test
    public void videoPlayerPlaysTheVideo() {
        VideoView video = player().findViewById(R.id.video_view);
        // The shadow records the URI handed to the VideoView.
        assertEquals(server() + "media/clip_waves.mp4", shadowOf(video).getVideoURIString());
        assertTrue(video.isPlaying());
    }

    @Test
    public void videoPlayerSavesTheVideo() {
        // Registered before the save, so the written file can be counted afterwards.
        TestMediaStore media = TestMediaStore.register();
        player().findViewById(R.id.video_save).performClick();
        // The rewarded count reaching 1 is used as the sign that the save has finished.
        waitFor("the download", () -> SharedData.getInstance(app).getRewardedCount() == 1);
        assertEquals(app.getString(R.string.lcl_download_result), ShadowToast.getTextOfLatestToast());
        assertEquals(1, media.filesUnder(MediaStore.Files.getContentUri("external"), 44));
    }

    @Test
    public void videoPlayerTellsASaveTheMediaStoreRefused() {
        // Replaces the provider for the media authority with one that refuses, so the save must
        // fail.
        Robolectric.setupContentProvider(TestMediaStore.Refusing.class, "media");
        VideoPlayer player = player();
        player.findViewById(R.id.video_save).performClick();
        // Taken right after the click, so it is the progress dialog of this save.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor("the failure toast", () -> app.getString(R.string.lcl_download_failed).equals(ShadowToast.getTextOfLatestToast()));
        // The failure must also close the progress dialog.
        assertFalse(progress.isShowing());
    }

    @Test
    public void downloadFromUrlSavesThePictureAsJpeg() throws IOException {
        Activity activity = start(Activity.class, new Intent());
        // Runs as a background task; the wait below lets its result reach the main thread.
        new DownloadFileFromURL(activity).execute(server() + "media/tile_rose.png");
        waitFor("the saved toast", () -> "File Successfully Saved".equals(ShadowToast.getTextOfLatestToast()));
        // Saved under external storage in the Stalky folder, keeping the .png name even though the
        // bytes are JPEG.
        byte[] saved = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "Stalky/tile_rose.png").toPath());
        // A JPEG starts with the marker FF D8.
        assertEquals(0xFF, saved[0] & 0xFF);
        assertEquals(0xD8, saved[1] & 0xFF);

        // A URL that the backend has no file for gets a different toast.
        new DownloadFileFromURL(activity).execute(server() + "media/missing.png");
        waitFor("the failure toast", () -> "Image still loading...".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void downloadFromUrlThatCannotWriteSaysItFailed() throws IOException {
        Activity activity = start(Activity.class, new Intent());
        // A file where the folder should be: the picture cannot be written.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Stalky").createNewFile());
        // The failure message comes from resources, unlike the literal success toast.
        new DownloadFileFromURL(activity).execute(server() + "media/tile_rose.png");
        String failed = app.getString(R.string.lcl_download_failed);
        waitFor("the failure toast", () -> failed.equals(ShadowToast.getTextOfLatestToast()));
    }
}
