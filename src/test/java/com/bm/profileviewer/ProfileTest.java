package com.bm.profileviewer;

import android.content.Intent;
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
import org.robolectric.util.ReflectionHelpers;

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
        getUserInfoCloud first = new getUserInfoCloud(app, "city.orchestra", users::addAll);
        getUserInfoCloud second = new getUserInfoCloud(app, "lena.travels", others::addAll);
        first.execute();
        second.execute();
        waitFor("the delegates", () -> !users.isEmpty() && !others.isEmpty());
        assertEquals("lena.travels", others.get(0).getUsername());
        assertEquals("3011452876", others.get(0).getPk());
        UserModel user = users.get(0);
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
        assertEquals(12, grid.getAdapter().getItemCount());
        assertEquals("12", text(a, R.id.postsCountTextview));
        ScrollView scroll = a.findViewById(R.id.sc_spots);
        scroll.scrollTo(0, scroll.getChildAt(0).getBottom() - scroll.getHeight());
        waitFor("second page", () -> text(a, R.id.postsCountTextview).equals("15"));
        settle(100);
        String[] likes = {"48.2K", "1.2M", "23.1K", "1.5K", "31.8K", "87.4K", "15.6K", "9.4K", "12.7K", "7.3K", "64K", "5.2K", "22.5K", "3.9K", "980"};
        assertEquals(15, grid.getChildCount());
        for (int i = 0; i < likes.length; i++) {
            assertEquals("post " + i, likes[i], texts(item(grid, i)));
        }
    }

    @Test
    public void privateProfileShowsLockAndNoPosts() {
        UserView a = openProfile("quiet.garden", "5876120934", true);
        settle(300);
        assertEquals(View.VISIBLE, a.findViewById(R.id.imgblock).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.privateAccount).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.postsCountTextview).getVisibility());
        assertNull(((RecyclerView) a.findViewById(R.id.post_list)).getAdapter());
        assertTrue(a.postModelArrayList.isEmpty());
        assertFalse("a post page was requested", ReflectionHelpers.getField(a, "isLoading"));
    }

    @Test
    public void bookmarkToggleOnAndOff() {
        UserView a = openLena();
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
        MainActivity main = start(MainActivity.class, new Intent());
        ((BottomNavigationView) main.findViewById(R.id.bottom)).setSelectedItemId(R.id.bookmarks);
        waitFor("bookmarks tab", () -> main.findViewById(R.id.listbookmark) != null);
        ListView list = main.findViewById(R.id.listbookmark);
        settle(100);
        return text(main, R.id.bookmark_count) + ": " + texts(list);
    }

    @Test
    public void postTapOpensPost() {
        UserView a = openLena();
        item(a.findViewById(R.id.post_list), 2).findViewById(R.id.post_image).performClick();
        Intent post = next(a);
        assertEquals(Posts.class.getName(), post.getComponent().getClassName());
        assertEquals(server() + "media/photo_town.jpg", post.getStringExtra("postUrl"));
        assertEquals("The old town from the castle walls.", post.getStringExtra("caption"));
        assertEquals("23100", post.getStringExtra("likeCount"));
        assertEquals(1591940000, post.getIntExtra("createdTime", 0));
        assertEquals(1, post.getIntExtra("isPost", 0));
        assertEquals(server() + "p/LT13/", post.getStringExtra("postLink"));
        assertEquals("image", post.getStringExtra("type"));
    }

    @Test
    public void videoPostTapOpensWatchSaveSheet() {
        UserView a = openLena();
        item(a.findViewById(R.id.post_list), 1).findViewById(R.id.post_image).performClick();
        View sheet = sheet(a);
        assertEquals("Watch | Save | Cancel", texts(sheet));
        assertNull(next(a));
        button(sheet, "Watch").performClick();
        waitFor("video player", () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent player = next(a);
        assertEquals(VideoPlayer.class.getName(), player.getComponent().getClassName());
        assertEquals(server() + "media/clip_waves.mp4", player.getStringExtra("postvideoUrl"));
    }

    @Test
    public void numberFormatting() {
        UserView a = start(UserView.class, new Intent().putExtra("userextra", "lena.travels").putExtra("userID", LENA_ID));
        assertEquals("999", a.coolNumberFormat(999));
        assertEquals("1K", a.coolNumberFormat(1000));
        assertEquals("12.3K", a.coolNumberFormat(12345));
        assertEquals("2.3M", a.coolNumberFormat(2300000));
    }
}
