package com.bm.profileviewer;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.bm.profileviewer.Activities.UserView;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileOptionsTest extends ProfileTestBase {
    private static ListView openOptions(UserView a) {
        a.findViewById(R.id.threedot).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.background_with_opacity).getVisibility());
        ListView list = a.findViewById(R.id.options_list_view);
        shadowOf(list).populateItems();
        return list;
    }

    /** Shares the profile through the options list and returns the text handed to the chooser. */
    private static String share(UserView a) {
        waitFor("short link", () -> ReflectionHelpers.getField(a, "shortLink") != null);
        tapRow(openOptions(a), 2);
        Intent chooser = next(a);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.hasExtra(Intent.EXTRA_STREAM));
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void optionsListShowsFourRows() {
        UserView a = openLena();
        ListView list = openOptions(a);
        assertEquals(4, list.getChildCount());
        String[] headers = {"Add Bookmark", "Get Notified", "Share", "Open in Instagram"};
        for (int i = 0; i < 4; i++) {
            assertTrue(texts(list.getChildAt(i)).startsWith(headers[i] + " | "));
        }
    }

    @Test
    public void shareSendsShortLinkAndUsername() {
        String text = share(openLena());
        assertTrue(text, text.matches("(?s).*lena\\.travels.*https://profileapp\\.links\\.example/\\w+\\s*"));
    }

    @Test
    public void instagramRowOpensProfilePage() {
        UserView a = openLena();
        tapRow(openOptions(a), 3);
        Intent view = next(a);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://instagram.com/lena.travels"), view.getData());
    }

    @Test
    public void sharedLinkOpensNamedProfile() {
        Matcher link = Pattern.compile("https://\\S+").matcher(share(openLena()));
        assertTrue(link.find());
        UserView a = start(UserView.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link.group())));
        waitFor("profile from link", () -> text(a, R.id.username_text).equals("lena.travels"));
        assertEquals("Lena Hartmann", text(a, R.id.fullname_txt));
        assertEquals("1.5M", text(a, R.id.tvFollowers));
    }
}
