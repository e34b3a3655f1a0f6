/*
 * Checks the cold launch: preferences and the revenger.db database exist before any activity
 * starts. The splash then loads the album config, three skyline photos, the shop file and a stored
 * false vip flag, and opens the home tab of MainActivity only after 2000 ms.
 */
package com.norvenor.revenger.wallpaper.view.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.norvenor.revenger.wallpaper.AppTestCase;
import com.norvenor.revenger.wallpaper.R;
import com.norvenor.revenger.wallpaper.StubServer;
import com.norvenor.revenger.wallpaper.config.ConfigManager;
import com.norvenor.revenger.wallpaper.core.database.DBHelper;
import com.norvenor.revenger.wallpaper.core.model.Album;
import com.norvenor.revenger.wallpaper.view.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

public class LaunchTest extends AppTestCase {

    @Test
    public void launcherStartsEverythingThenShowsHomeAfterTwoSeconds() throws Exception {
        StubServer.start();
        // Both are checked before any activity is built, so they must be created while the
        // application starts.
        assertNotNull(prefs());
        assertTrue(app.getDatabasePath("revenger.db").exists());

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashActivity.class);
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        final Album skyline = new Album("skyline", "Skyline", "");
        // All of the splash's startup work must finish; the true fallback means vip has to be
        // stored as false, not just be missing.
        idleUntil(() -> ConfigManager.getInstance().getAlbumById("skyline") != null
                && DBHelper.getInstance().countPhotosByAlbum(skyline) == 3
                && new File(app.getFilesDir(), "item_sell.json").exists()
                && prefs().getBoolean("vip", true) == false);

        // Nothing is started until the clock moves 2000 ms, so the splash waits even after its
        // work is done.
        assertEquals(null, nextStartedActivity());
        advance(2000);
        Intent main = nextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // Home opens on pager page 0 with the "Home" title, and launching does not grant vip.
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        assertEquals("Home", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertFalse(prefs().getBoolean("vip"));
    }
}
