/*
 * Checks where the splash screen sends the user, based on a redirect config and an albums list
 * saved through ConfigManager before each launch. Each test first starts the StubServer. It then
 * launches SplashActivity through launch with chosen extras, and checks the intent that was
 * started and whether the splash is finishing. The first test covers the album, url and shop
 * extras and which one wins. The second covers the redirect dialog, its two buttons and its
 * behaviour when the activity is recreated; redirectDialog finds that dialog by the fragment tag
 * "redirect".
 */
package com.norvenor.revenger.wallpaper.view.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.norvenor.revenger.wallpaper.AppTestCase;
import com.norvenor.revenger.wallpaper.R;
import com.norvenor.revenger.wallpaper.StubServer;
import com.norvenor.revenger.wallpaper.config.ConfigManager;
import com.norvenor.revenger.wallpaper.core.model.Album;
import com.norvenor.revenger.wallpaper.view.dialog.RedirectAppDialog;
import com.norvenor.revenger.wallpaper.view.main.MainActivity;
import com.norvenor.revenger.wallpaper.view.photolist.PhotoListActivity;
import com.norvenor.revenger.wallpaper.view.shop.SellingActivity;
import com.norvenor.revenger.wallpaper.view.webview.WebviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;


public class SplashRoutesTest extends AppTestCase {

    /**
     * The %b fills "enable", so String.format(REDIRECT, true) saves a redirect that shows the
     * dialog and false saves one that does not.
     */
    private static final String REDIRECT = "{\"enable\":%b,\"title\":\"We moved\",\"message\":\"Get the new app\",\"url\":\"https://revenger-config.com/redirect\"}";

    @Before
    public void startServer() throws Exception {
        // Runs before every test because each launch fetches from this server; the second test
        // relies on it answering with a disabled redirect.
        StubServer.start();
    }

    @Test
    public void extrasOpenShopUrlOrAlbumAndAnUnknownAlbumOpensMain() throws Exception {
        // A disabled redirect shows no dialog, so the splash moves straight on to routing.
        ConfigManager.getInstance().saveRedirect(String.format(REDIRECT, false));
        // The album extra is matched against this id "cats", and the started intent carries the
        // matching album, named "Cats".
        ConfigManager.getInstance().saveAlbums("{\"album\":[{\"id\":\"cats\",\"name\":\"Cats\",\"thumb\":\"\"}]}");

        SplashActivity splash = launch(new Intent().putExtra("album", "cats"));
        Intent next = nextStartedActivity();
        assertEquals(PhotoListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("com.open.album", next.getAction());
        assertEquals("Cats", ((Album) next.getParcelableExtra("album")).getName());
        assertTrue(splash.isFinishing());

        // An id that matches no saved album falls back to MainActivity instead of failing.
        launch(new Intent().putExtra("album", "no-such-album"));
        assertEquals(MainActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        splash = launch(new Intent().putExtra("url", "https://revenger-config.com/news"));
        next = nextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://revenger-config.com/news", next.getStringExtra("url"));
        assertTrue(splash.isFinishing());

        // shop is checked first
        splash = launch(new Intent().putExtra("url", "https://revenger-config.com/news").putExtra("shop", ""));
        assertEquals(SellingActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Only the shop screen was started; the url extra did not start a second activity.
        assertNull(nextStartedActivity());
    }

    @Test
    public void enabledRedirectAsksFirstInstallOpensItsUrlCancelClosesTheApp() throws Exception {
        // The shop extra would route at once, so the dialog being shown proves the redirect is
        // asked before any routing.
        ConfigManager.getInstance().saveRedirect(String.format(REDIRECT, true));
        SplashActivity splash = launch(new Intent().putExtra("shop", ""));
        AlertDialog dialog = redirectDialog(splash);
        assertEquals("We moved", ((TextView) dialog.findViewById(R.id.text_title)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent view = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://revenger-config.com/redirect", view.getDataString());
        assertNull(nextStartedActivity());
        // Install opens the link but leaves the splash running and routes nowhere.
        assertFalse(splash.isFinishing());

        // the fetch of the first launch stored the server's disabled redirect
        ConfigManager.getInstance().saveRedirect(String.format(REDIRECT, true));
        splash = launch(new Intent());
        redirectDialog(splash).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the main-thread work queued by the Cancel click, which is what finishes the splash.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        advance(2000);
        // Even after advance(2000), nothing is started, so Cancel closes the app without routing
        // on.
        assertNull(nextStartedActivity());

        // turning the screen: the new splash asks once, and its Cancel closes it
        ConfigManager.getInstance().saveRedirect(String.format(REDIRECT, true));
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class,
                new Intent(app, SplashActivity.class).setAction(Intent.ACTION_MAIN)).setup();
        // Saved again because the first setup's fetch stored the server's disabled redirect, and
        // recreate must find it enabled.
        ConfigManager.getInstance().saveRedirect(String.format(REDIRECT, true));
        controller.recreate();
        drainTasks();
        // Exactly one RedirectAppDialog after recreation, so the restored dialog is not joined by
        // a second one.
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof RedirectAppDialog).count());
        redirectDialog(controller.get()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
    }

    /** Starts the splash as the launcher or a notification does and waits for its fetch and data load. */
    private SplashActivity launch(Intent intent) throws InterruptedException {
        // The class and ACTION_MAIN are added to whatever extras the caller put in, so every
        // launch looks like a launcher start.
        intent.setClass(app, SplashActivity.class).setAction(Intent.ACTION_MAIN);
        // setup() runs the activity through create, start and resume before drainTasks waits for
        // its background work.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        drainTasks();
        return splash;
    }

    /**
     * Throws a NullPointerException if no fragment is tagged "redirect", and fails the test if its
     * dialog is not showing.
     */
    private static AlertDialog redirectDialog(SplashActivity splash) {
        DialogFragment fragment = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("redirect");
        AlertDialog dialog = (AlertDialog) fragment.getDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }
}
