/*
 * Drives the app's launch path once under Robolectric and saves a picture of the result. It starts
 * the local config server and launches SplashActivity with the launcher intent. It then runs the
 * main looper while background threads work and moves the clock past the splash delay. Whatever
 * activity was started next is built, left to settle, then laid out and drawn to a PNG. Each step
 * needs the one before, since the next activity exists only after the splash has started it.
 */
package com.norvenor.revenger.wallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.norvenor.revenger.wallpaper.view.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start, not a test (left out of the default run): `mvn test -Dtest=StartApp`. Runs SplashActivity
 * from the launcher intent with the stand-in server running, lets the 2 s splash pass, prints the
 * activity that shows and writes its screen to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Needed before the splash runs, because its config fetch goes to the local server.
        StubServer.start();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        // The config fetch and the data load run on background threads; give them time.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Moves the looper clock 2 s so the splash's delayed start of the next activity runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Null if the splash started nothing, in which case the next line fails with
        // NullPointerException.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Robolectric does not create a started activity by itself, so it is built from the
        // intent's class name and run through setup.
        Activity shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        // A further 40 rounds of 50 ms on the clock and 50 ms of real time, about 2 s, for the new
        // screen's loads and posted work.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        System.out.println("Showing: " + shown.getClass().getName());
        View screen = shown.getWindow().getDecorView();
        // Measured at a fixed 1080 x 1920 with EXACTLY specs, so the picture has that size
        // whatever the configured screen.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        // A first frame starts Glide's cross-fades; the second is drawn once they have run.
        screen.draw(new Canvas(bitmap));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        screen.draw(new Canvas(bitmap));
        // A relative path, resolved from the working directory, which must already contain a
        // target directory.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            // The quality of 100 does not matter for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/start-screen.png");
    }
}
