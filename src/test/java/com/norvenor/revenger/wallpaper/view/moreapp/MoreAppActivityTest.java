/*
 * Checks the more-apps screen built from the stored config list. Entries render until the first
 * incomplete one, and each row shows a title, text, user count, a rating and two images loaded
 * from the stub server. The install button then opens the store page for the entry's package.
 */
package com.norvenor.revenger.wallpaper.view.moreapp;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvenor.revenger.wallpaper.AppTestCase;
import com.norvenor.revenger.wallpaper.R;
import com.norvenor.revenger.wallpaper.StubServer;
import com.norvenor.revenger.wallpaper.config.ConfigManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class MoreAppActivityTest extends AppTestCase {

    /**
     * Builds one complete entry whose icon and main image URLs point at the stub host, so both
     * images can load.
     */
    private static String app(String title, String pkg, String icon, double stars, long users) {
        return "{\"title\":\"" + title + "\",\"text\":\"About " + title + "\",\"iconUrl\":\"https://revenger-config.com/icons/" + icon
                + "\",\"mainImageUrl\":\"https://revenger-config.com/photos/skyline-2.png\",\"actionUrl\":\"" + pkg
                + "\",\"stars\":" + stars + ",\"numberOfUser\":" + users + "}";
    }

    @Test
    public void listsTheConfigAppsAndInstallOpensTheStorePage() throws Exception {
        StubServer.start();
        // the third entry lacks a field: the list ends before it
        ConfigManager.getInstance().saveMoreApp("{\"moreapp\":[" + app("Clock", "com.example.clock", "app-1.png", 4.5, 12000) + ","
                + app("Notes", "com.example.notes", "app-2.png", 4.0, 3500) + ",{\"title\":\"Broken\"},"
                + app("Late", "com.example.late", "app-1.png", 3.0, 10) + "]}");
        // The activity reads the stored list at setup, so the save must come first.
        MoreAppActivity activity = Robolectric.buildActivity(MoreAppActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.lv_more_app);
        // Only Clock and Notes show: the list ends at the incomplete entry, so "Late" is dropped
        // even though it is complete.
        assertEquals(2, list.getAdapter().getItemCount());

        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Clock", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("About Clock", ((TextView) row.findViewById(R.id.tv_text)).getText().toString());
        // The user count is shown as the raw number followed by " users".
        assertEquals("12000 users", ((TextView) row.findViewById(R.id.tv_no_of_user)).getText().toString());
        // The bar's star value is read through reflection from its private field.
        float stars = ReflectionHelpers.getField(row.findViewById(R.id.rating_bar), "mStars");
        assertEquals(9f, stars, 0f); // the bar takes twice the rating
        // Both images load asynchronously from the stub server, so the test waits until each
        // ImageView has a drawable.
        idleUntil(() -> ((ImageView) row.findViewById(R.id.img_icon)).getDrawable() != null
                && ((ImageView) row.findViewById(R.id.img_main)).getDrawable() != null);

        // Position 1 is Notes; its actionUrl package becomes the store URI below.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_install).performClick();
        Intent store = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.notes", store.getDataString());
    }
}
