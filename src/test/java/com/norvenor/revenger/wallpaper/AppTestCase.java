package com.norvenor.revenger.wallpaper;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.norvenor.revenger.wallpaper.purchase.MyBillingManager;
import com.norvenor.revenger.wallpaper.util.SharedPreferenceUtil;
import com.norvenor.revenger.wallpaper.util.menu.MenuUtil;
import com.norvenor.revenger.wallpaper.view.observables.ThemeChangeObservable;
import com.otaku.ad.waterfall.AdsManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Base of the Robolectric tests: each test gets a new application (MyApplication from the manifest) and
 * the app's process-wide singletons are dropped, as in a new process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected Application app;

    @Before
    public void newProcess() throws Exception {
        for (Class<?> type : new Class<?>[]{MenuUtil.class, MyBillingManager.class, ThemeChangeObservable.class, AdsManager.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        app = RuntimeEnvironment.getApplication();
    }

    protected static SharedPreferenceUtil prefs() {
        return SharedPreferenceUtil.getInstance();
    }

    /** Runs the main looper, letting background work (AsyncTasks, Glide, downloads) go on, until done. */
    protected static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Moves the main looper's clock on, running what falls due (postDelayed, animations). */
    protected static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected Intent nextStartedActivity() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }
}
