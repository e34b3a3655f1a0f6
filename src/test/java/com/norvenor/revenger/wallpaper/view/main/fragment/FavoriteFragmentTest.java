/*
 * Exercises the favourites tab of the main screen under Robolectric. Rows are written straight
 * into the app's SQLite favourites table, the tab is selected through the bottom navigation, and
 * each grid item is tapped to learn which viewer it starts and with which path. The helpers chain
 * as favourite, then showFavorites, then grid, then opened. grid must be called again after any
 * change, because it advances the looper so the adapter rebinds before it is read. The tests cover
 * the three sort types, unliking an entry until the empty text shows, and a recycled row rebound
 * from a live photo to a still one.
 */
package com.norvenor.revenger.wallpaper.view.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.norvenor.revenger.wallpaper.AppTestCase;
import com.norvenor.revenger.wallpaper.R;
import com.norvenor.revenger.wallpaper.StubServer;
import com.norvenor.revenger.wallpaper.core.database.DBHelper;
import com.norvenor.revenger.wallpaper.core.model.Photo;
import com.norvenor.revenger.wallpaper.view.live.LivePhotoViewActivity;
import com.norvenor.revenger.wallpaper.view.main.FavouriteListAdapter;
import com.norvenor.revenger.wallpaper.view.main.MainActivity;
import com.norvenor.revenger.wallpaper.view.show.PhotoViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class FavoriteFragmentTest extends AppTestCase {

    /** A favourite liked on the given day (liking stamps today, so the row is written as liked then). */
    private void favourite(String album, String name, String created) {
        // Writes through a separate read-write handle rather than DBHelper, so the created column
        // takes exactly the given day; the handle is closed after the single insert.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("revenger.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        ContentValues values = new ContentValues();
        values.put("created", created);
        values.put("thumb", "https://x.com/t/" + name + ".png");
        // The path suffix follows the album: "live" rows get .mp4 and every other album gets .png,
        // matching the paths the first test expects back from the two viewers.
        values.put("opath", "https://x.com/p/" + name + ("live".equals(album) ? ".mp4" : ".png"));
        values.put("album", album);
        values.put("vip", 0);
        db.insert("tb_favourite", null, values);
        db.close();
    }

    private FavoriteFragment showFavorites(MainActivity activity) {
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.favorite);
        // Reuses LiveFragmentTest.fragment, which advances 100 ms before searching the fragment
        // manager, so the tab switch has committed before the lookup.
        return LiveFragmentTest.fragment(activity, FavoriteFragment.class);
    }

    private static RecyclerView grid(FavoriteFragment fragment) {
        // Lets 20 ms of looper time pass so pending loads, binds and layout finish before the grid
        // is read.
        advance(20);
        return fragment.getView().findViewById(R.id.lv_photo);
    }

    /** Taps each item of the grid and gives the path of the photo each opened. */
    private String[] opened(RecyclerView grid) {
        String[] paths = new String[grid.getAdapter().getItemCount()];
        for (int i = 0; i < paths.length; i++) {
            // Scrolling and then advancing attaches the holder at i;
            // findViewHolderForAdapterPosition gives null for a position that is not laid out,
            // which would fail the click below.
            grid.scrollToPosition(i);
            advance(20);
            grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.image).performClick();
            Intent intent = nextStartedActivity();
            // The live viewer receives the whole Photo parcelable, while the still viewer receives
            // only the path as the "click_signature" string; any third target fails the assert.
            if (intent.getComponent().getClassName().equals(LivePhotoViewActivity.class.getName())) {
                paths[i] = ((Photo) intent.getParcelableExtra("photo")).getPath();
            } else {
                assertEquals(PhotoViewActivity.class.getName(), intent.getComponent().getClassName());
                paths[i] = intent.getStringExtra("click_signature");
            }
        }
        return paths;
    }

    @Test
    public void favouritesFollowTheSortTypeAndATapOpensTheLiveOrThePhotoView() throws Exception {
        favourite("skyline", "b", "2029-01-02");
        favourite("live", "c", "2029-01-03");
        favourite("forest", "a", "2029-01-01");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FavoriteFragment fragment = showFavorites(activity);
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.tv_no_favorite).getVisibility());
        // With no stored sort type (0), newest comes first: c, then b, then a, by their created
        // days.
        String[] newest = {"https://x.com/p/c.mp4", "https://x.com/p/b.png", "https://x.com/p/a.png"};
        assertEquals(Arrays.asList(newest), Arrays.asList(opened(grid(fragment))));

        // oldest from the sort sheet
        activity.findViewById(R.id.btn_sort).performClick();
        advance(20);
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("sort_type");
        sheet.getDialog().findViewById(R.id.row_oldest).performClick();
        // The sheet stores oldest as 1, and the grid is then expected in exactly the reverse of
        // the newest order.
        assertEquals(1, prefs().getInt("sort_type", 0));
        assertEquals(Arrays.asList(newest[2], newest[1], newest[0]), Arrays.asList(opened(grid(fragment))));

        // Type 2 is random order. Each pass must hold the same three paths, and the loop stops at
        // the first order that differs from newest. With three items there are six orders, so one
        // pass can land on newest by chance; up to 30 tries keep the test from failing on that.
        prefs().putInt("sort_type", 2);
        boolean reordered = false;
        for (int i = 0; i < 30 && !reordered; i++) {
            // The preference was written without the sheet, so the fragment is told to reload
            // directly before each read.
            fragment.refreshViews();
            List<String> random = Arrays.asList(opened(grid(fragment)));
            assertEquals(new HashSet<>(Arrays.asList(newest)), new HashSet<>(random));
            reordered = !random.equals(Arrays.asList(newest));
        }
        assertTrue(reordered);
    }

    @Test
    public void unlikeRemovesTheFavouriteAndTheEmptyTextShows() throws Exception {
        favourite("skyline", "b", "2029-01-02");
        // isFavourite is checked with a Photo carrying only the thumbnail that favourite() wrote
        // for "b".
        Photo photo = new Photo().setThumbnail("https://x.com/t/b.png");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FavoriteFragment fragment = showFavorites(activity);
        RecyclerView grid = grid(fragment);
        assertEquals(1, grid.getAdapter().getItemCount());

        // Tapping the heart of the only row unlikes it; the database, the adapter count and the
        // empty text are all checked afterwards.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_favourite).performClick();
        assertFalse(DBHelper.getInstance().isFavourite(photo));
        // grid() is called again so the removal has been applied before the count is read.
        assertEquals(0, grid(fragment).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.tv_no_favorite).getVisibility());
    }

    @Test
    public void aRowReboundToAStillPhotoHidesThePlayButtonAndTheHeartWorksWithoutAListener() throws Exception {
        // StubServer serves the host URLs used below, so the rows' images and play-button state
        // can load.
        StubServer.start();
        String host = "https://revenger-config.com/";
        DBHelper.getInstance().insertFavourite(new Photo().setAlbum("live").setThumbnail(host + "thumbs/live-2.png").setPath(host + "live/live-2.mp4"));
        DBHelper.getInstance().insertFavourite(new Photo().setAlbum("ocean").setThumbnail(host + "thumbs/ocean-1.png").setPath(host + "photos/ocean-1.png"));
        RecyclerView grid = grid(showFavorites(Robolectric.buildActivity(MainActivity.class).setup().get()));
        // an adapter given no listener, which its item click allows
        List<Photo> photos = DBHelper.getInstance().getFavouriteList(0);
        FavouriteListAdapter adapter = new FavouriteListAdapter(new ArrayList<>(photos), null);
        grid.setAdapter(adapter);
        advance(20);
        // live is 0 or 1, and 1 - live is always the still photo's index.
        int live = photos.get(0).isLive() ? 0 : 1;
        FavouriteListAdapter.ViewHolder row = (FavouriteListAdapter.ViewHolder) grid.findViewHolderForAdapterPosition(live);
        View play = row.itemView.findViewById(R.id.btn_play);
        // The play button is set asynchronously after binding, so the test waits for it rather
        // than checking at once.
        idleUntil(() -> play.getVisibility() == View.VISIBLE);
        // the grid uses the row again for the still photo
        adapter.onBindViewHolder(row, 1 - live);
        idleUntil(() -> play.getVisibility() == View.GONE);
        // With a null listener the heart still unlikes the still photo now bound to this row.
        row.itemView.findViewById(R.id.img_favourite).performClick();
        assertFalse(DBHelper.getInstance().isFavourite(photos.get(1 - live)));
    }
}
