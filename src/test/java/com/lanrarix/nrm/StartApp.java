/*
 * Shows the app as a user would see it at launch. It builds the splash, advances the main looper
 * in 20 ms steps until the splash starts another activity, then builds that activity from the same
 * intent and lets it settle. It saves PNGs of each stage and the server's request log. shot draws
 * the window's decor view twice, so pictures that fade in are captured once they are fully drawn.
 */
package com.lanrarix.nrm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.lanrarix.nrm.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/**
 * The start command (README): launches the launcher activity under Robolectric against the
 * replacement server, lets the splash run until it opens sign-in or home, and writes a PNG of
 * each screen and the requests made under target/start/. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * The buildDir system property replaces the default "target" as the parent of the output
     * folder.
     */
    private final File mOut = new File(System.getProperty("buildDir", "target"), "start");

    @Test
    public void start() throws Exception {
        mOut.mkdirs();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        // At most 3000 rounds, each 20 ms of looper time and 10 ms of real sleep, so a splash that
        // never moves on stops the loop after at least 30 s of wall time.
        for (int i = 0; i < 3000 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            // The real sleep gives work on other threads time to finish while the looper's clock
            // moves forward.
            Thread.sleep(10);
            next = shadowOf(splash).getNextStartedActivity();
            // At round 50, about one second of looper time has passed, so the first picture is
            // taken while the splash is still showing.
            if (i == 50) {
                shot(splash, "1-splash");
            }
        }
        shot(splash, "2-splash-done");
        if (next != null) {
            // The started intent names its target only by class name, so the class is loaded and
            // then built with that intent, extras included, to open the screen the splash chose.
            Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            // A fixed 300 rounds, about 6 s of looper time, let the screen load before its picture
            // is taken.
            for (int i = 0; i < 300; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
                Thread.sleep(10);
            }
            shot(screen, "3-" + screen.getClass().getSimpleName());
        }
        // The log comes straight from the server, not through the proxy, and lists the requests
        // the app made during the run.
        Files.write(new File(mOut, "requests.txt").toPath(),
                StubServer.get("/_stub/log").getBytes(StandardCharsets.UTF_8));
        System.out.println("[start] opened " + (next == null ? "nothing" : next.getComponent().getShortClassName())
                + "; screens and requests in " + mOut);
    }

    private void shot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Math.max(1, ...) keeps the bitmap at least 1 by 1, because createBitmap rejects a zero
        // width or height when the view has no size.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Past Fresco's fade-in of the pictures that the first draw showed
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
        // Clears the first drawing to transparent, so the second draw does not paint over what is
        // left of it.
        bitmap.eraseColor(0);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(mOut, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
