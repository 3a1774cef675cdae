/*
 * Tests the profile screen's options menu: its four rows, sharing a short link, opening the
 * profile's web page, and following a shared link back into the app. Sharing fetches the profile
 * picture, stores it in the cache and only then starts a chooser. One test holds a local HTTP
 * server's reply on a latch to show that the tap returns before the picture arrives. Another
 * points at a missing picture and expects the failure toast with no chooser.
 */
package com.bm.profileviewer;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.bm.profileviewer.Activities.UserView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileOptionsTest extends ProfileTestBase {
    private static ListView openOptions(UserView a) {
        a.findViewById(R.id.threedot).performClick();
        // Opening the menu also shows the dimmed backdrop behind it.
        assertEquals(View.VISIBLE, a.findViewById(R.id.background_with_opacity).getVisibility());
        ListView list = a.findViewById(R.id.options_list_view);
        shadowOf(list).populateItems();
        return list;
    }

    /** Shares the profile through the options list and returns the text handed to the chooser. */
    private static String share(UserView a) {
        // Sharing is tried only once the screen's private shortLink field is set, because the
        // shared text is checked for that link.
        waitFor("short link", () -> ReflectionHelpers.getField(a, "shortLink") != null);
        // Row 2 is Share.
        tapRow(openOptions(a), 2);
        waitFor("the chooser", () -> shadowOf(a).peekNextStartedActivity() != null);
        // The chooser wraps a SEND intent that carries the picture as a stream extra plus the
        // text.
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
        // The text must contain the username and end with the short link, optionally followed by
        // whitespace.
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
        // The first https URL in the shared text is the short link, which is then opened again.
        Matcher link = Pattern.compile("https://\\S+").matcher(share(openLena()));
        assertTrue(link.find());
        // A VIEW intent with the link starts the profile screen, which must resolve it to the same
        // profile.
        UserView a = start(UserView.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link.group())));
        waitFor("profile from link", () -> text(a, R.id.username_text).equals("lena.travels"));
        assertEquals("Lena Hartmann", text(a, R.id.fullname_txt));
        assertEquals("1.5M", text(a, R.id.tvFollowers));
    }

    @Test
    public void shareWaitsForThePictureOffTheMainThread() throws IOException {
        UserView a = openLena();
        byte[] png = Files.readAllBytes(Paths.get("stubs/data/media/avatar_lena.png"));
        CountDownLatch release = new CountDownLatch(1);
        AtomicBoolean answered = new AtomicBoolean();
        // Port 0 lets the system choose a free port, which is read back through getAddress.
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/", exchange -> {
            try {
                // Each request blocks until the latch is released or 5 seconds pass.
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            // Set only after the wait, so it stays false while the reply is held back.
            answered.set(true);
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        slow.start();
        try {
            // The screen's picture URL is pointed at the slow server before sharing.
            a.profile_pic_url = "http://127.0.0.1:" + slow.getAddress().getPort() + "/avatar.png";
            tapRow(openOptions(a), 2);
            // Had the tap fetched the picture on the main thread, it would have blocked until the
            // timeout and answered would already be true.
            assertFalse("the tap waited for the picture", answered.get());
            release.countDown();
            waitFor("the chooser", () -> shadowOf(a).peekNextStartedActivity() != null);
            Intent send = next(a).getParcelableExtra(Intent.EXTRA_INTENT);
            assertTrue(send.hasExtra(Intent.EXTRA_STREAM));
            assertTrue(Files.size(a.getCacheDir().toPath().resolve("images/image.png")) > 0);
        } finally {
            // stop(0) shuts the server at once, even when an assertion failed.
            slow.stop(0);
        }
    }

    @Test
    public void shareWithoutPictureTellsTheUser() {
        UserView a = openLena();
        a.profile_pic_url = server() + "media/missing.png";
        tapRow(openOptions(a), 2);
        waitFor("the notice", () -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
        // No chooser starts after the failed download.
        assertNull(next(a));
    }
}
