/*
 * Covers the settings tab: which rows appear depending on stored config and the vip flag, and the
 * sound and update-notice toggles kept in step with their preferences. It also checks that the
 * display mode dialog closes on recreation and then switches the theme, and which intent each row
 * starts. storeConfig must run before the screen is built because row visibility is read at setup,
 * so settings() always builds a fresh MainActivity.
 */
package com.norvenor.revenger.wallpaper.view.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;


import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.norvenor.revenger.wallpaper.AppTestCase;
import com.norvenor.revenger.wallpaper.R;
import com.norvenor.revenger.wallpaper.config.ConfigManager;
import com.norvenor.revenger.wallpaper.view.main.MainActivity;
import com.norvenor.revenger.wallpaper.view.moreapp.MoreAppActivity;
import com.norvenor.revenger.wallpaper.view.premium.PremiumActivity;
import com.norvenor.revenger.wallpaper.view.setting.EffectActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SettingFragmentTest extends AppTestCase {

    /**
     * Rows that exist only when their config section is stored: all are hidden with no config and
     * all shown after storeConfig.
     */
    private static final int[] CONFIG_ROWS = {R.id.row_setting_notify_update, R.id.row_setting_fb, R.id.row_setting_ytb,
            R.id.row_setting_shopping, R.id.row_setting_moreapp, R.id.underline_moreapp};

    /**
     * Each save passes the JSON the manager parses; the page, channel and shop URLs reappear as
     * the data strings checked in rowsOpenTheirScreensAndPages.
     */
    private static void storeConfig() {
        ConfigManager.getInstance().saveUpdate("{\"enable\":true,\"versionCode\":1,\"versionName\":\"1.0\",\"title\":\"t\",\"message\":\"m\"}");
        ConfigManager.getInstance().saveFanpage("{\"link\":\"https://fb.example.com/page\",\"target\":\"def\",\"enable\":true}");
        ConfigManager.getInstance().saveYoutube("{\"url\":\"https://yt.example.com/channel\"}");
        ConfigManager.getInstance().saveTeechip("{\"url\":\"https://shop.example.com/\"}");
        ConfigManager.getInstance().saveMoreApp("{\"moreapp\":[{\"title\":\"A\",\"text\":\"a\",\"iconUrl\":\"i\",\"mainImageUrl\":\"m\","
                + "\"actionUrl\":\"com.example.a\",\"stars\":4,\"numberOfUser\":5}]}");
    }

    private View settings(MainActivity activity) {
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.settings);
        return LiveFragmentTest.fragment(activity, SettingFragment.class).getView();
    }

    private View settings() {
        return settings(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    @Test
    public void rowsFollowTheConfigPremiumHidesForVipAndTheVersionShows() {
        View view = settings();
        assertEquals(View.VISIBLE, view.findViewById(R.id.row_setting_premium).getVisibility());
        for (int row : CONFIG_ROWS) {
            assertEquals(View.GONE, view.findViewById(row).getVisibility());
        }
        // The version label is built from the app's version name, here 1.0.
        assertEquals("Version 1.0", ((TextView) view.findViewById(R.id.tv_version)).getText().toString());

        // A new screen is built after storing, since the earlier view keeps the visibility it was
        // set up with.
        storeConfig();
        prefs().putBoolean("vip", true);
        view = settings();
        assertEquals(View.GONE, view.findViewById(R.id.row_setting_premium).getVisibility());
        for (int row : CONFIG_ROWS) {
            assertEquals(View.VISIBLE, view.findViewById(row).getVisibility());
        }
    }

    @Test
    public void liveSoundAndUpdateNoticeRowsToggleTheirSettingAndSwitch() {
        storeConfig();
        View view = settings();
        CompoundButton sound = view.findViewById(R.id.swt_audio);
        TextView soundText = view.findViewById(R.id.tv_audio_mode);
        // A checked switch means sound on, so "mute" is false by default.
        assertTrue(sound.isChecked());
        assertEquals("On", soundText.getText().toString());
        // Tapping the whole row flips the same preference as the switch, and the switch and label
        // follow it.
        view.findViewById(R.id.row_setting_live_sound).performClick();
        assertTrue(prefs().getBoolean("mute"));
        assertFalse(sound.isChecked());
        assertEquals("Off", soundText.getText().toString());
        advance(10);
        view.findViewById(R.id.row_setting_live_sound).performClick();
        assertFalse(prefs().getBoolean("mute"));
        assertTrue(sound.isChecked());
        // Setting the switch directly must also write "mute" and update the label, so both paths
        // stay in step.
        sound.setChecked(false);
        assertTrue(prefs().getBoolean("mute"));
        assertEquals("Off", soundText.getText().toString());

        CompoundButton notice = view.findViewById(R.id.swt_notify);
        assertTrue(notice.isChecked());
        advance(10);
        view.findViewById(R.id.row_setting_notify_update).performClick();
        // The defaults passed are the opposite of the expected values, so a missing key fails the
        // assert.
        assertFalse(prefs().getBoolean("update_app_noti", true));
        assertFalse(notice.isChecked());
        notice.setChecked(true);
        assertTrue(prefs().getBoolean("update_app_noti", false));
    }

    @Test
    public void displayModeStoresTheThemeAndTheScreenRecreatesInIt() {
        // The activity starts in the light theme.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(app.getColor(R.color.light_bg), bgColor(controller.get()));
        // a dialog open while the screen turns closes; the new screen's row opens it again
        settings(controller.get()).findViewById(R.id.row_setting_display).performClick();
        advance(10);
        // Recreating with the dialog open must not bring it back; the lookup by tag gives null
        // afterwards.
        controller.recreate();
        advance(10);
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("display_mode"));
        settings(controller.get()).findViewById(R.id.row_setting_display).performClick();
        advance(10);
        DialogFragment dialog = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("display_mode");
        // Choosing dark stores theme_dark, and after 100 ms the same controller's activity
        // resolves the dark background and the row label reads "Dark".
        dialog.getDialog().findViewById(R.id.rdb_dark).performClick();
        advance(100);
        assertTrue(prefs().getBoolean("theme_dark"));
        assertEquals(app.getColor(R.color.dark_bg), bgColor(controller.get()));
        assertEquals("Dark", ((TextView) settings(controller.get()).findViewById(R.id.tv_display_mode)).getText().toString());
    }

    /**
     * Resolves the bgColor attribute of the activity's current theme, following references, so the
     * value is the colour that theme actually sets.
     */
    private static int bgColor(MainActivity activity) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.bgColor, value, true);
        return value.data;
    }

    @Test
    public void rowsOpenTheirScreensAndPages() {
        storeConfig();
        View view = settings();
        String store = "market://details?id=com.norvenor.revenger.wallpaper";
        assertEquals(PremiumActivity.class.getName(), click(view, R.id.row_setting_premium).getComponent().getClassName());
        assertEquals(EffectActivity.class.getName(), click(view, R.id.row_setting_parallax).getComponent().getClassName());
        assertEquals(MoreAppActivity.class.getName(), click(view, R.id.row_setting_moreapp).getComponent().getClassName());
        // Feedback starts a wrapper intent; the mail intent itself is read from its EXTRA_INTENT.
        Intent mail = click(view, R.id.row_setting_feedback).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@example.com", mail.getDataString());
        assertEquals(store, click(view, R.id.row_setting_rate).getDataString());
        Intent share = click(view, R.id.row_setting_share);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text must end with a space and the app's store page link.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(" http://play.google.com/store/apps/details?id=com.norvenor.revenger.wallpaper"));
        assertEquals("https://example.com/privacy", click(view, R.id.row_setting_privacy).getDataString());
        assertEquals("https://fb.example.com/page", click(view, R.id.row_setting_fb).getDataString());
        assertEquals("https://yt.example.com/channel", click(view, R.id.row_setting_ytb).getDataString());
        assertEquals("https://shop.example.com/", click(view, R.id.row_setting_shopping).getDataString());

        // The disclaimer row starts no activity, so click gives null; the dialog is found by its
        // tag instead.
        assertNull(click(view, R.id.row_setting_disclaimer));
        MainActivity activity = (MainActivity) view.getContext();
        DialogFragment disclaimer = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("disclaimer");
        assertNotNull(disclaimer);
        assertTrue(disclaimer.getDialog().isShowing());
    }

    /**
     * Gives the intent this click started, or null when it started none.
     */
    private Intent click(View settings, int row) {
        settings.findViewById(row).performClick();
        return nextStartedActivity();
    }
}
