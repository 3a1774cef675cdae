/*
 * Exercises the profile screen against the address server() returns. Each test opens a profile
 * through the base-class helpers, which return only after the header or the first post page has
 * loaded, then drives taps and scrolls and checks views, started intents, toasts and stored data.
 * Failure cases set the profileviewer.server system property to closedServer() so that later
 * requests fail. The media-store cases register a replacement content provider before saving a
 * video. Grid positions stay fixed across tests: cell 1 is the video post and cell 2 an image
 * post.
 */
package com.bm.profileviewer;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import com.bm.profileviewer.Activities.MainActivity;
import com.bm.profileviewer.Activities.Posts;
import com.bm.profileviewer.Activities.UserView;
import com.bm.profileviewer.Activities.VideoPlayer;
import com.bm.profileviewer.DataTasks.getUserInfoCloud;
import com.bm.profileviewer.Models.UserModel;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends ProfileTestBase {
    @Test
    public void headerShowsNameCountsAndBio() {
        // Counts appear both plain and shortened (1.5M, 2.5K; see numberFormatting). The lock
        // image imgblock stays INVISIBLE because this profile opens as not private.
        UserView a = openLena();
        assertEquals("Lena Hartmann", text(a, R.id.fullname_txt));
        assertEquals("15", text(a, R.id.user_followers));
        assertEquals("1.5M", text(a, R.id.tvFollowers));
        assertEquals("2.5K", text(a, R.id.user_following));
        assertTrue(text(a, R.id.bio_text).startsWith("Travel photographer."));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.imgblock).getVisibility());
    }

    @Test
    public void userInfoDelegateGetsTheProfile() {
        List<UserModel> users = new ArrayList<>();
        List<UserModel> others = new ArrayList<>();
        // Two tasks run at once, each with its own list as delegate, so the checks below also show
        // that each result reaches only its own delegate.
        getUserInfoCloud first = new getUserInfoCloud(app, "city.orchestra", users::addAll);
        getUserInfoCloud second = new getUserInfoCloud(app, "lena.travels", others::addAll);
        first.execute();
        second.execute();
        // Results arrive after execute() returns, so the test waits until both lists hold
        // something.
        waitFor("the delegates", () -> !users.isEmpty() && !others.isEmpty());
        assertEquals("lena.travels", others.get(0).getUsername());
        assertEquals("3011452876", others.get(0).getPk());
        UserModel user = users.get(0);
        // Exactly one profile comes back for the username. The avatar URL is expected under
        // server(), so the media path follows the server's own address.
        assertEquals(1, users.size());
        assertEquals("city.orchestra", user.getUsername());
        assertEquals("2148837701", user.getPk());
        assertEquals(server() + "media/avatar_orchestra.png", user.getProfile_img());
        assertEquals("City Symphony Orchestra", user.getFullname());
        assertEquals(2300000, user.getFollowers());
        assertEquals(180, user.getFollows());
    }

    @Test
    public void postsGridLoadsNextPageAtBottom() {
        UserView a = openLena();
        RecyclerView grid = a.findViewById(R.id.post_list);
        // The first page holds 12 posts. Reaching the end of the scroll view should fetch the next
        // page, which adds 3 more to make 15.
        assertEquals(12, grid.getAdapter().getItemCount());
        assertEquals("12", text(a, R.id.postsCountTextview));
        ScrollView scroll = a.findViewById(R.id.sc_spots);
        // Scrolling to the content's bottom edge minus the visible height puts the scroll view at
        // its very end, where the screen is expected to ask for the next page.
        scroll.scrollTo(0, scroll.getChildAt(0).getBottom() - scroll.getHeight());
        waitFor("second page", () -> text(a, R.id.postsCountTextview).equals("15"));
        // A short settle lets the grid lay out the new rows before its children are counted.
        settle(100);
        // Expected like labels in grid order, already shortened. Cell 2's 23.1K is the 23100 that
        // postTapOpensPost reads from the intent extras. The last value, 980, is below 1000, so it
        // is shown as is.
        String[] likes = {"48.2K", "1.2M", "23.1K", "1.5K", "31.8K", "87.4K", "15.6K", "9.4K", "12.7K", "7.3K", "64K", "5.2K", "22.5K", "3.9K", "980"};
        assertEquals(15, grid.getChildCount());
        for (int i = 0; i < likes.length; i++) {
            // item scrolls each position into view first, so cells beyond the first screen are
            // bound before their text is read.
            assertEquals("post " + i, likes[i], texts(item(grid, i)));
        }
    }

    @Test
    public void privateProfileShowsLockAndNoPosts() {
        // Passing true for isprivate opens the profile as private. The settle gives any post
        // request time to start, so that the checks below would catch it.
        UserView a = openProfile("quiet.garden", "5876120934", true);
        settle(300);
        assertEquals(View.VISIBLE, a.findViewById(R.id.imgblock).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.privateAccount).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.postsCountTextview).getVisibility());
        // With no adapter set and isLoading (read by reflection) still false, no post page was
        // ever requested.
        assertNull(((RecyclerView) a.findViewById(R.id.post_list)).getAdapter());
        assertTrue(a.postModelArrayList.isEmpty());
        assertFalse("a post page was requested", ReflectionHelpers.getField(a, "isLoading"));
    }

    @Test
    public void bookmarkToggleOnAndOff() {
        UserView a = openLena();
        // Each tap on bookmark_Layout flips the label and the stored bookmark. The second tap must
        // remove the entry both from the bookmarks tab and from the usernameList preferences.
        assertEquals("Add Bookmark", text(a, R.id.bookmark_button));
        a.findViewById(R.id.bookmark_Layout).performClick();
        assertEquals("Bookmarked", text(a, R.id.bookmark_button));
        assertTrue(bookmarksTab().contains("lena.travels | Lena Hartmann"));

        a.findViewById(R.id.bookmark_Layout).performClick();
        assertEquals("Add Bookmark", text(a, R.id.bookmark_button));
        assertFalse(bookmarksTab().contains("lena.travels"));
        assertFalse(a.getSharedPreferences("usernameList", 0).contains("lena.travels"));
    }

    private String bookmarksTab() {
        // Starts a fresh MainActivity and switches its bottom navigation to the bookmarks tab. It
        // returns the bookmark count label followed by the row texts, so callers can look for a
        // "username | full name" row.
        MainActivity main = start(MainActivity.class, new Intent());
        ((BottomNavigationView) main.findViewById(R.id.bottom)).setSelectedItemId(R.id.bookmarks);
        // The bookmark list view exists only once the tab's content is shown, so the test waits
        // for it before reading.
        waitFor("bookmarks tab", () -> main.findViewById(R.id.listbookmark) != null);
        ListView list = main.findViewById(R.id.listbookmark);
        settle(100);
        return text(main, R.id.bookmark_count) + ": " + texts(list);
    }

    @Test
    public void postTapOpensPost() {
        UserView a = openLena();
        // Cell 2 is an image post, so its tap starts Posts directly instead of showing the
        // watch/save sheet.
        item(a.findViewById(R.id.post_list), 2).findViewById(R.id.post_image).performClick();
        Intent post = next(a);
        assertEquals(Posts.class.getName(), post.getComponent().getClassName());
        assertEquals(server() + "media/photo_town.jpg", post.getStringExtra("postUrl"));
        assertEquals("The old town from the castle walls.", post.getStringExtra("caption"));
        // likeCount carries the raw string 23100, whereas the grid shows 23.1K. isPost is an int
        // flag that is 1 for a grid tap.
        assertEquals("23100", post.getStringExtra("likeCount"));
        assertEquals(1591940000, post.getIntExtra("createdTime", 0));
        assertEquals(1, post.getIntExtra("isPost", 0));
        assertEquals(server() + "p/LT13/", post.getStringExtra("postLink"));
        assertEquals("image", post.getStringExtra("type"));
    }

    @Test
    public void videoPostTapOpensWatchSaveSheet() {
        UserView a = openLena();
        // Cell 1 is the video post. Its tap shows the action sheet and starts nothing until a
        // choice is made, which assertNull(next(a)) checks.
        item(a.findViewById(R.id.post_list), 1).findViewById(R.id.post_image).performClick();
        View sheet = sheet(a);
        assertEquals("Watch | Save | Cancel", texts(sheet));
        assertNull(next(a));
        button(sheet, "Watch").performClick();
        // peekNextStartedActivity leaves the intent queued, so next(a) below still receives the
        // player intent.
        waitFor("video player", () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent player = next(a);
        assertEquals(VideoPlayer.class.getName(), player.getComponent().getClassName());
        assertEquals(server() + "media/clip_waves.mp4", player.getStringExtra("postvideoUrl"));
    }

    /** Saves the video post in the grid's second cell through its watch/save sheet. */
    private void saveVideoPost() {
        // The storage permission is granted before the screen opens, so the save path does not
        // stop at a permission request.
        shadowOf((Application) app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserView a = openLena();
        item(a.findViewById(R.id.post_list), 1).findViewById(R.id.post_image).performClick();
        button(sheet(a), "Save").performClick();
    }

    @Test
    public void videoPostSaveStoresAnMp4() {
        // The media store is registered before saving, so the row the save creates can be read
        // from media afterwards.
        TestMediaStore media = TestMediaStore.register();
        saveVideoPost();
        waitFor("saved toast", () -> "Download complete".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, media.filesUnder(MediaStore.Files.getContentUri("external"), 1));
        ContentValues row = media.rows.values().iterator().next();
        assertEquals("video/mp4", row.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        // The display name must be a run of digits and dots followed by _clip_waves.mp4. The
        // source file name is kept behind a numeric prefix.
        assertTrue(row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).matches("[\\d.]+_clip_waves\\.mp4"));
    }

    /** A media store whose rows can't be opened. */
    public static class ClosedMediaStore extends TestMediaStore {
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Every open fails, so the save breaks at opening its row and the app must report
            // Download failed.
            throw new FileNotFoundException("no access");
        }
    }

    /** A media store whose rows open read-only, so writing them fails. */
    public static class ReadOnlyMediaStore extends TestMediaStore {
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            try {
                // The backing file is created first so that the read-only open below can succeed.
                // Its IOException is rewrapped because this override may only throw
                // FileNotFoundException.
                file(uri).createNewFile();
            } catch (IOException e) {
                throw new FileNotFoundException(e.toString());
            }
            // The requested mode is replaced by "r", so opening succeeds but the later write into
            // the file fails.
            return super.openFile(uri, "r");
        }
    }

    @Test
    public void videoPostSaveThatCannotOpenItsRowFails() {
        // Registering under the media authority, the one MediaStore uses, replaces the media
        // provider for this test only.
        Robolectric.setupContentProvider(ClosedMediaStore.class, "media");
        saveVideoPost();
        waitFor("failure toast", () -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void videoPostSaveThatCannotWriteFails() {
        Robolectric.setupContentProvider(ReadOnlyMediaStore.class, "media");
        saveVideoPost();
        waitFor("failure toast", () -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void videoPostWatchWithServerDownTells() throws IOException {
        UserView a = openLena();
        // The server is switched only after the profile and its first page have loaded, so only
        // the video request made by Watch reaches the closed address.
        System.setProperty("profileviewer.server", closedServer());
        item(a.findViewById(R.id.post_list), 1).findViewById(R.id.post_image).performClick();
        button(sheet(a), "Watch").performClick();
        waitFor("failure toast", () -> "No internet connection".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void numberFormatting() {
        // There is no wait for the profile to load, since coolNumberFormat needs only the activity
        // instance.
        UserView a = start(UserView.class, new Intent().putExtra("userextra", "lena.travels").putExtra("userID", LENA_ID));
        // Worked values: 999 stays as is; 1000 gives 1K with no trailing .0; 12345 gives 12.3K,
        // keeping one decimal; 2300000 gives 2.3M.
        assertEquals("999", a.coolNumberFormat(999));
        assertEquals("1K", a.coolNumberFormat(1000));
        assertEquals("12.3K", a.coolNumberFormat(12345));
        assertEquals("2.3M", a.coolNumberFormat(2300000));
    }

    @Test
    public void failedPostPageIsAskedAgainOnTheNextScroll() throws IOException {
        UserView a = openLena();
        ScrollView scroll = a.findViewById(R.id.sc_spots);
        // The working address is saved before switching, so the second half of the test can switch
        // back.
        String server = server();
        System.setProperty("profileviewer.server", closedServer());
        scroll.scrollTo(0, scroll.getChildAt(0).getBottom() - scroll.getHeight());
        // The failed request is seen through the getPostFailure log tag. The count staying at 12
        // shows that nothing was added from it.
        waitFor("the failed page", () -> !ShadowLog.getLogsForTag("getPostFailure").isEmpty());
        assertEquals("12", text(a, R.id.postsCountTextview));

        System.setProperty("profileviewer.server", server);
        // Scrolling to the top first is needed: scrolling to the bottom again from the bottom
        // changes no scroll position, so no scroll change would reach the screen and no retry
        // would start.
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, scroll.getChildAt(0).getBottom() - scroll.getHeight());
        waitFor("second page", () -> text(a, R.id.postsCountTextview).equals("15"));
    }

    @Test
    public void failedProfileRequestHidesSpinnerAndTellsTheUser() throws IOException {
        // Two failure paths are checked in turn: a closed server gives No internet connection, and
        // a username the server doesn't know gives No results. In both cases the progress dialog
        // must close.
        System.setProperty("profileviewer.server", closedServer());
        start(UserView.class, new Intent().putExtra("userextra", "lena.travels").putExtra("userID", LENA_ID));
        waitFor("the notice", () -> "No internet connection".equals(ShadowToast.getTextOfLatestToast()));
        // The settle lets the dialog finish dismissing before getLatestDialog is checked.
        settle(600);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        System.setProperty("profileviewer.server", server());
        start(UserView.class, new Intent().putExtra("userextra", "no.such.user").putExtra("userID", "1"));
        waitFor("the notice", () -> "No results".equals(ShadowToast.getTextOfLatestToast()));
        settle(600);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
