/*
 * Drives the main screen under Robolectric. The bottom menu and the pager must stay in step with
 * the title and toolbar buttons. Link buttons appear from entries saved as JSON through
 * ConfigManager, and the update dialog follows the saved update config and the update_app_noti
 * preference. The shop and premium badges follow the open count, and a back press may show a
 * rating dialog controlled by never_show_rate_app. Config and preferences take effect when an
 * activity is set up, or resumed in the case of the badges. So each test saves them first and
 * builds a fresh activity, finding dialogs by fragment tag or through ShadowDialog.
 */
package com.norvenor.revenger.wallpaper.view.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.norvenor.revenger.wallpaper.AppTestCase;
import com.norvenor.revenger.wallpaper.R;
import com.norvenor.revenger.wallpaper.config.ConfigManager;
import com.norvenor.revenger.wallpaper.view.dialog.AppUpdateDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppTestCase {

    /**
     * Store uri opened both by the update dialog's positive button and by a five-star rating.
     */
    private static final String STORE = "market://details?id=com.norvenor.revenger.wallpaper";

    @Test
    public void bottomMenuAndSwipeChangeTabTitleAndButtons() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationView menu = activity.findViewById(R.id.bottom_navigation);
        ViewPager pager = activity.findViewById(R.id.pager);
        // Home starts selected. The sort button shows only on Live and Favorite, and row_extension
        // only on page 0.
        assertTab(activity, 0, "Home", R.id.home, View.GONE);

        // Menu selection and pager swipes are alternated, so each must move the other and update
        // the title.
        menu.setSelectedItemId(R.id.live);
        assertTab(activity, 1, "Live", R.id.live, View.VISIBLE);
        pager.setCurrentItem(2);
        assertTab(activity, 2, "Favorite", R.id.favorite, View.VISIBLE);
        menu.setSelectedItemId(R.id.settings);
        assertTab(activity, 3, "Settings", R.id.settings, View.GONE);
        pager.setCurrentItem(0);
        assertTab(activity, 0, "Home", R.id.home, View.GONE);
    }

    @Test
    public void linkButtonsFollowTheConfig() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With nothing saved, all three link buttons are hidden and clicking them starts nothing.
        assertVisibility(activity, View.GONE, View.GONE, View.GONE);
        // with no link configured there is nothing to open
        activity.findViewById(R.id.btn_youtube).performClick();
        activity.findViewById(R.id.btn_fb_like).performClick();
        assertNull(nextStartedActivity());

        // A new activity is built after saving, since the links are read at setup; the fanpage
        // also needs enable true to show.
        ConfigManager.getInstance().saveYoutube("{\"url\":\"https://yt.example/c\"}");
        ConfigManager.getInstance().saveFanpage("{\"target\":\"def\",\"link\":\"https://fb.example/p\",\"enable\":true}");
        ConfigManager.getInstance().saveTeechip("{\"url\":\"https://shop.example/t\"}");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertVisibility(activity, View.VISIBLE, View.VISIBLE, View.VISIBLE);
        activity.findViewById(R.id.btn_youtube).performClick();
        assertEquals("https://yt.example/c", nextStartedActivity().getDataString());
        activity.findViewById(R.id.btn_fb_like).performClick();
        assertEquals("https://fb.example/p", nextStartedActivity().getDataString());
        activity.findViewById(R.id.btn_shopping).performClick();
        assertEquals("https://shop.example/t", nextStartedActivity().getDataString());

        // an empty youtube url still shows its button; an empty shop url or a disabled fanpage does not
        ConfigManager.getInstance().saveYoutube("{\"url\":\"\"}");
        ConfigManager.getInstance().saveFanpage("{\"target\":\"def\",\"link\":\"https://fb.example/p\",\"enable\":false}");
        ConfigManager.getInstance().saveTeechip("{\"url\":\"\"}");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertVisibility(activity, View.VISIBLE, View.GONE, View.GONE);
    }

    @Test
    public void newerVersionAsksToUpdateUntilTheUserOptsOut() {
        // The enable flag and versionCode are filled in per case; versionCode 2 counts as newer
        // and brings up the dialog.
        String update = "{\"enable\":%b,\"versionCode\":%d,\"versionName\":\"2.0\",\"title\":\"New version\",\"message\":\"Get it\"}";
        ConfigManager.getInstance().saveUpdate(String.format(update, true, 2));
        AlertDialog dialog = updateDialog(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals("New version", ((TextView) dialog.findViewById(R.id.text_title)).getText().toString());
        // The positive button opens the store and leaves update_app_noti true.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent store = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE, store.getDataString());
        assertTrue(prefs().getBoolean("update_app_noti", false));

        // turning the screen: the new screen asks once, with the model's text
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.recreate();
        advance(10);
        // Counting the fragments catches a duplicate: a restored dialog plus a newly shown one
        // would give 2.
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof AppUpdateDialog).count());
        assertEquals("New version", ((TextView) updateDialog(controller.get()).findViewById(R.id.text_title)).getText().toString());

        dialog = updateDialog(Robolectric.buildActivity(MainActivity.class).setup().get());
        ((CheckBox) dialog.findViewById(R.id.ckb_ask_again)).setChecked(true);
        // Checking ask-again and pressing negative opts out. The looper is idled so the dismissal
        // finishes, and a later fresh activity shows no update fragment.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextStartedActivity());
        assertNull(updateFragment(Robolectric.buildActivity(MainActivity.class).setup().get()));

        // The flag is set back to true, so the next two cases fail only on versionCode 1 and on
        // enable false, not on the opt-out above.
        prefs().putBoolean("update_app_noti", true);
        ConfigManager.getInstance().saveUpdate(String.format(update, true, 1));
        assertNull(updateFragment(Robolectric.buildActivity(MainActivity.class).setup().get()));
        ConfigManager.getInstance().saveUpdate(String.format(update, false, 2));
        assertNull(updateFragment(Robolectric.buildActivity(MainActivity.class).setup().get()));
    }

    @Test
    public void shopBadgeEveryFifthOpenPremiumBadgeEverySeventhThatIsNotAFifth() {
        ConfigManager.getInstance().saveShopModel("{\"target\":\"def\",\"data_file_url\":\"u\",\"enable\":true,\"show_price\":true}");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Each setup or resume adds one to open_count. The first setup gives 1, which is neither a
        // fifth nor a seventh open, so both badges hide.
        assertEquals(1, ConfigManager.getInstance().getOpenCount());
        assertBadges(controller, View.GONE, View.GONE);
        // Each row is {open number, shop badge, premium badge}, with open_count set one lower so
        // the resume reaches that number. 5 shows the shop badge, and 6 shows neither. 14, a
        // multiple of 7 but not of 5, shows premium. 35, a multiple of both, shows only shop, so
        // the fifth-open rule wins.
        int[][] opens = {{5, View.VISIBLE, View.GONE}, {6, View.GONE, View.GONE}, {14, View.GONE, View.VISIBLE}, {35, View.VISIBLE, View.GONE}};
        for (int[] open : opens) {
            prefs().putInt("open_count", open[0] - 1);
            controller.pause().resume();
            assertEquals(open[0], ConfigManager.getInstance().getOpenCount());
            assertBadges(controller, open[1], open[2]);
        }
        ConfigManager.getInstance().saveShopModel("{\"target\":\"def\",\"data_file_url\":\"u\",\"enable\":false,\"show_price\":true}");
        // With the shop disabled, open 10 (9 plus the resume) shows no badge, though 10 is a
        // multiple of 5.
        prefs().putInt("open_count", 9);
        controller.pause().resume();
        assertBadges(controller, View.GONE, View.GONE);
    }

    @Test
    public void firstBackClosesLaterBacksAskForARating() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // On the first built activity, back finishes at once with no dialog.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());

        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // five stars (above the upper bound 4) rate in the store, four stars give feedback by mail
        rate(activity, 5).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(STORE, nextStartedActivity().getDataString());
        assertStopsAsking(activity);
        // Four stars sends feedback by mail instead of opening the store.
        rate(activity, 4).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent mail = nextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@example.com", mail.getDataString());
        assertStopsAsking(activity);
        // Negative starts nothing but still stops further asking.
        rate(activity, 5).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertNull(nextStartedActivity());
        assertStopsAsking(activity);

        // Neutral finishes the activity and leaves never_show_rate_app false, so a later back
        // would ask again.
        rate(activity, 5).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextStartedActivity());
        assertTrue(activity.isFinishing());
        assertFalse(prefs().getBoolean("never_show_rate_app"));
    }

    /** Presses back with rating allowed and sets the stars on the dialog that comes up. */
    private static AlertDialog rate(MainActivity activity, int stars) {
        // The flag is cleared on every call, because each answer sets it. Comparing with the
        // earlier latest dialog proves a new one came up.
        prefs().putBoolean("never_show_rate_app", false);
        Dialog before = ShadowDialog.getLatestDialog();
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(before, dialog);
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        ((RatingBar) dialog.findViewById(R.id.five_stars_rating)).setRating(stars);
        return dialog;
    }

    /** After an answer the activity stays; the next back closes it without asking. */
    private void assertStopsAsking(MainActivity activity) {
        // Idling lets the dismissal run before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertTrue(prefs().getBoolean("never_show_rate_app"));
        // check on a second activity, so this one can ask again
        MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
        other.onBackPressed();
        assertTrue(other.isFinishing());
        // The other activity's back made no new dialog, so the latest one is still the dismissed
        // dialog.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    private static void assertTab(MainActivity activity, int page, String title, int menuId, int sort) {
        assertEquals(page, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(title, ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).getMenu().findItem(menuId).isChecked());
        assertEquals(sort, activity.findViewById(R.id.btn_sort).getVisibility());
        // row_extension is visible only on the Home page.
        assertEquals(page == 0 ? View.VISIBLE : View.GONE, activity.findViewById(R.id.row_extension).getVisibility());
    }

    private static void assertVisibility(MainActivity activity, int youtube, int facebook, int shopping) {
        assertEquals(youtube, activity.findViewById(R.id.btn_youtube).getVisibility());
        assertEquals(facebook, activity.findViewById(R.id.btn_fb_like).getVisibility());
        assertEquals(shopping, activity.findViewById(R.id.btn_shopping).getVisibility());
    }

    private static void assertBadges(ActivityController<MainActivity> controller, int shop, int premium) {
        assertEquals(shop, controller.get().findViewById(R.id.btn_gif_shop).getVisibility());
        assertEquals(premium, controller.get().findViewById(R.id.btn_gif_premium).getVisibility());
    }

    private static DialogFragment updateFragment(MainActivity activity) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("update");
    }

    private static AlertDialog updateDialog(MainActivity activity) {
        // The dialog must already be showing, not just attached as a fragment.
        AlertDialog dialog = (AlertDialog) updateFragment(activity).getDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }
}
