/*
 * Checks the album list on the home tab. Album definitions come from a JSON string stored in
 * preferences, or from built-in ones when none is stored. Photo counts come from rows inserted
 * through DBHelper, and the search view filters the list by name. rows() forces a fixed layout and
 * reads the name and count of each child actually laid out, so it reports only what fits on the
 * measured screen.
 */
package com.norvenor.revenger.wallpaper.view.main.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.norvenor.revenger.wallpaper.AppTestCase;
import com.norvenor.revenger.wallpaper.R;
import com.norvenor.revenger.wallpaper.config.ConfigConstants;
import com.norvenor.revenger.wallpaper.core.database.DBHelper;
import com.norvenor.revenger.wallpaper.core.model.Album;
import com.norvenor.revenger.wallpaper.core.model.Photo;
import com.norvenor.revenger.wallpaper.view.main.MainActivity;
import com.norvenor.revenger.wallpaper.view.photolist.PhotoListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeFragmentTest extends AppTestCase {

    /**
     * Each photo gets a distinct thumbnail and path and a created day of i + 1; the day string is
     * only well formed while count stays at 9 or below.
     */
    private static void insertPhotos(String album, int count) {
        for (int i = 0; i < count; i++) {
            DBHelper.getInstance().insertEncryptedPhoto(new Photo().setAlbum(album).setThumbnail(album + "-t" + i)
                    .setPath(album + "-p" + i).setCreated("2024-01-0" + (i + 1)));
        }
    }

    /** "name | count" of each row the list shows. */
    private static List<String> rows(RecyclerView list) {
        // Measures exactly 1080 by 1920 and lays out so children exist without a real window; a
        // list taller than that would be cut short in the result.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.tv_album_name)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.tv_count)).getText());
        }
        return rows;
    }

    @Test
    public void homeShowsConfigAlbumsWithCountsFiltersByNameAndOpensPhotoList() throws Exception {
        // Three albums in stored order; ocean gets no photos and must show a count of 0.
        prefs().putString(ConfigConstants.PREF_CONFIG_SAVE_ALBUMS, "{\"album\":[{\"id\":\"skyline\",\"name\":\"Skyline\",\"thumb\":\"\"},"
                + "{\"id\":\"forest\",\"name\":\"Forest Sky\",\"thumb\":\"\"},{\"id\":\"ocean\",\"name\":\"Ocean\",\"thumb\":\"\"}]}");
        insertPhotos("skyline", 3);
        insertPhotos("forest", 1);
        // The "live" photos belong to no listed album and must not be added to any row's count.
        insertPhotos("live", 2);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.lv_album);
        assertEquals(Arrays.asList("Skyline | 3 wallpapers", "Forest Sky | 1 wallpapers", "Ocean | 0 wallpapers"), rows(list));

        SearchView search = activity.findViewById(R.id.search_view);
        // "SKY" matches both "Skyline" and "Forest Sky", so the filter is expected to ignore case
        // and match inside the name; the 400 ms advance plus idleUntil give it time to settle.
        search.setQuery("SKY", false);
        advance(400);
        idleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("Skyline | 3 wallpapers", "Forest Sky | 1 wallpapers"), rows(list));
        // Clearing the query brings back all three rows before the click below.
        search.setQuery("", false);
        advance(400);
        idleUntil(() -> list.getAdapter().getItemCount() == 3);

        // Child 1 is "Forest Sky" again; the started intent carries its Album with id "forest",
        // not the display name.
        list.getChildAt(1).performClick();
        Intent intent = nextStartedActivity();
        assertEquals(PhotoListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("forest", ((Album) intent.getParcelableExtra("album")).getId());
    }

    @Test
    public void homeShowsBuiltInAlbumsWhenNoneStored() {
        RecyclerView list = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.lv_album);
        // With nothing stored, seven built-in albums appear, and none has photos since the
        // database is empty.
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals("Manjiro Sano | 0 wallpapers", rows(list).get(0));
    }
}
