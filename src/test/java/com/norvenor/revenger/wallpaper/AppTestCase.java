/*
 * Gives every Robolectric test a fresh start and a way to wait for background work. newProcess
 * runs before each test: it wraps the AsyncTask executor, resets static state in ButterKnife,
 * FileProvider and the listed singletons, then takes the application. drainTasks runs after each
 * test until no counted task remains. Subclasses drive the main looper with idleUntil, advance and
 * nextStartedActivity, and use fullDisk for writes that fail. mPendingTasks is shared between the
 * pool threads and the test thread.
 */
package com.norvenor.revenger.wallpaper;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.norvenor.revenger.wallpaper.purchase.MyBillingManager;
import com.norvenor.revenger.wallpaper.util.SharedPreferenceUtil;
import com.norvenor.revenger.wallpaper.util.menu.MenuUtil;
import com.norvenor.revenger.wallpaper.view.observables.ThemeChangeObservable;
import com.otaku.ad.waterfall.AdsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Base of the Robolectric tests: each test gets a new application (MyApplication from the manifest) and
 * the app's process-wide singletons are dropped, as in a new process. AsyncTasks still run on the thread
 * pool but are counted, so a test can wait for them and none outlives its test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * Set anew in each newProcess, so a value kept from an earlier test refers to a discarded
     * application.
     */
    protected Application app;

    /**
     * Raised when a task is handed over and lowered on the pool thread after it ends, so zero
     * means nothing submitted is still running.
     */
    private final AtomicInteger mPendingTasks = new AtomicInteger();

    @Before
    public void newProcess() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(command -> {
            // Incremented before handing the task on, so a wait that starts right after execute
            // cannot see zero while the task is still queued.
            mPendingTasks.incrementAndGet();
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                try {
                    // The finally lowers the count even when the task throws, so a failing task
                    // cannot hang drainTasks.
                    command.run();
                } finally {
                    mPendingTasks.decrementAndGet();
                }
            });
        });
        // ButterKnife enables clicks again from a main looper task, which an earlier test may have left unrun.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // FileProvider keeps the paths of the first files directory it saw; each test has a new one.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // Each listed class must declare a static field named instance. A missing field makes
        // getDeclaredField throw, which fails every test.
        for (Class<?> type : new Class<?>[]{MenuUtil.class, MyBillingManager.class, ThemeChangeObservable.class, AdsManager.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        app = RuntimeEnvironment.getApplication();
    }

    /** Waits until the AsyncTasks started so far (and those they start) have ended and delivered their results. */
    @After
    public void drainTasks() throws InterruptedException {
        // Loops because idling the main looper can deliver an onPostExecute that starts further
        // tasks. It ends only when a looper pass leaves the count at zero.
        do {
            idleUntil(() -> mPendingTasks.get() == 0);
            shadowOf(Looper.getMainLooper()).idle();
        } while (mPendingTasks.get() > 0);
    }

    protected static SharedPreferenceUtil prefs() {
        return SharedPreferenceUtil.getInstance();
    }

    /** Runs the main looper, letting background work (AsyncTasks, Glide, downloads) go on, until done. */
    protected static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // A fixed 15 s budget per wait; running out fails the test with "timed out" instead of
        // hanging.
        long deadline = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < deadline) {
            // Idles before each check so that results posted to the main thread are delivered
            // before done is asked.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            // The short sleep lets pool threads and network work make progress between looper
            // passes.
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** An output stream whose writes fail, as on a full disk. */
    protected static OutputStream fullDisk() {
        return new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                // The array forms of write in OutputStream fall back to this method, so they also
                // fail at their first byte.
                throw new IOException("no space left");
            }
        };
    }

    /** Moves the main looper's clock on, running what falls due (postDelayed, animations). */
    protected static void advance(long millis) {
        // Unlike idle, this moves the looper's clock, so posts delayed by up to millis run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected Intent nextStartedActivity() {
        // Idles first so that startActivity calls posted to the main looper are recorded. Each
        // call removes and returns the next started intent, or null when none is left.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }
}
