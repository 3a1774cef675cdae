/*
 * Resolves the launcher class through the package manager, builds it with Robolectric, and lets
 * the looper run so the first screen fills in. The decor view is then read twice: once for its
 * visible texts through AppTest.texts and once by drawing it into a bitmap that is written as a
 * PNG.
 */
package com.bm.profileviewer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.junit.Assert.assertTrue;

/**
 * The start command (README): launches the app through the manifest's launcher intent against the
 * replacement backend, prints the texts on screen and writes target/app-start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {
    @Test
    public void start() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() runs create, start and resume, so the first screen is laid out.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Three seconds of looper time let background answers reach the screen before it is read.
        settle(3000);
        View window = activity.getWindow().getDecorView();
        System.out.println("Backend: " + server());
        System.out.println("On screen: " + texts(window));
        // NATIVE graphics mode makes this draw produce real pixels; the bitmap takes the decor
        // view's laid-out size.
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        // FileOutputStream throws if the target directory does not exist, and compress returns
        // false if encoding fails.
        try (OutputStream out = new FileOutputStream("target/app-start.png")) {
            assertTrue(shot.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("Screenshot: target/app-start.png");
    }
}
