/*
 * Checks DBHelper's shared database against known rows: album photo lists, favourites, and lookups
 * and updates keyed by thumbnail. Each list query reads the "sort_type" preference, so the helpers
 * write that value just before they query. Photos and favourites go in through the helper, and one
 * test also edits the favourites table directly to fix the dates it sorts by. The asserted order,
 * count and return values describe how sorting, filtering, the 500-row cap and thumbnail
 * uniqueness behave.
 */
package com.norvenor.revenger.wallpaper.core.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.norvenor.revenger.wallpaper.AppTestCase;
import com.norvenor.revenger.wallpaper.core.model.Album;
import com.norvenor.revenger.wallpaper.core.model.Photo;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class DBHelperTest extends AppTestCase {

    private final DBHelper mDb = DBHelper.getInstance();

    /**
     * Keeps only the paths, so two lists can be compared by order or, through a HashSet, by
     * content alone.
     */
    private static List<String> paths(List<Photo> photos) {
        List<String> paths = new ArrayList<>();
        for (Photo photo : photos) {
            paths.add(photo.getPath());
        }
        return paths;
    }

    /**
     * The preference is written before the query because getAlbumPhotoList reads "sort_type" when
     * it runs; the album is matched by its first constructor argument.
     */
    private List<String> albumPaths(int sortType) {
        prefs().putInt("sort_type", sortType);
        return paths(mDb.getAlbumPhotoList(new Album("a", "A", "")));
    }

    /**
     * Same pattern for favourites: set the sort type first, then query with the given filter
     * value.
     */
    private List<String> favouritePaths(int sortType, int filter) {
        prefs().putInt("sort_type", sortType);
        return paths(mDb.getFavouriteList(filter));
    }

    @Test
    public void albumPhotosFollowSortTypeAndStopAtFiveHundred() {
        // Photo pi is created i days after the first day, so a larger index always means a newer
        // photo: p0 is the oldest and p501 the newest.
        for (int i = 0; i < 502; i++) {
            mDb.insertEncryptedPhoto(new Photo().setAlbum("a").setThumbnail("t" + i).setPath("p" + i)
                    .setCreated(LocalDate.of(2020, 1, 1).plusDays(i).toString()));
        }
        // A newer photo in album "b" must never show up in album "a"'s list or count.
        mDb.insertEncryptedPhoto(new Photo().setAlbum("b").setThumbnail("tb").setPath("pb").setCreated("2030-01-01"));
        // Album "a" holds 502 rows, but both the count and the lists stop at 500.
        assertEquals(500, mDb.countPhotosByAlbum(new Album("a", "A", "")));
        assertEquals(1, mDb.countPhotosByAlbum(new Album("b", "B", "")));
        // Sort types 0 and 7 both give newest first: p501 down to p2, so the 500-row window leaves
        // out p1 and p0.
        for (int type : new int[]{0, 7}) {
            List<String> newest = albumPaths(type);
            assertEquals(500, newest.size());
            assertEquals(Arrays.asList("p501", "p2"), Arrays.asList(newest.get(0), newest.get(499)));
        }
        // Sort type 1 gives oldest first, so the window runs from p0 to p499 and leaves out p500
        // and p501.
        List<String> oldest = albumPaths(1);
        assertEquals(500, oldest.size());
        assertEquals(Arrays.asList("p0", "p499"), Arrays.asList(oldest.get(0), oldest.get(499)));
        // Sort type 2 is checked only as a set: it must pick the same 500 photos as type 0, in any
        // order.
        assertEquals(new HashSet<>(albumPaths(0)), new HashSet<>(albumPaths(2)));
    }

    @Test
    public void favouritesInsertReplaceFilterAndRemove() {
        // Its date is set by hand only so the next assertions can show that insertFavourite
        // overwrites it.
        Photo still = new Photo().setAlbum("skyline").setThumbnail("ts").setPath("ps").setCreated("2020-01-01");
        assertFalse(mDb.isFavourite(still));
        mDb.insertFavourite(still);
        mDb.insertFavourite(new Photo().setAlbum("live").setThumbnail("tl").setPath("pl"));
        mDb.insertFavourite(new Photo().setThumbnail("tn").setPath("pn"));
        // insertFavourite writes today's date into the Photo object it is given, replacing the
        // date set above.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), still.getCreated());
        assertTrue(mDb.isFavourite(still));
        // Filter 2 returns only photos from the "live" album; filter 1 returns everything else,
        // including a photo with no album.
        assertEquals(Arrays.asList("pl"), favouritePaths(0, 2));
        assertEquals(new HashSet<>(Arrays.asList("ps", "pn")), new HashSet<>(favouritePaths(0, 1)));

        // Oldest first by created; favouriting again replaces the row with today's date.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("revenger.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
            // The dates are set straight in the table so that ts, tl and tn are one year apart in
            // that order, which today's date could not produce.
            String[] thumbs = {"ts", "tl", "tn"};
            for (int i = 0; i < 3; i++) {
                ContentValues values = new ContentValues();
                values.put("created", "200" + (i + 1) + "-01-01");
                db.update("tb_favourite", values, "thumb=?", new String[]{thumbs[i]});
            }
        }
        // Sort 1 gives oldest first (ps, pl, pn) and sort 7 gives the reverse; filter 0 keeps
        // every favourite.
        assertEquals(Arrays.asList("ps", "pl", "pn"), favouritePaths(1, 0));
        assertEquals(Arrays.asList("pn", "pl", "ps"), favouritePaths(7, 0));
        // Favouriting the same thumbnail again replaces the row and gives it today's date, so ps
        // moves to the newest end.
        mDb.insertFavourite(new Photo().setAlbum("skyline").setThumbnail("ts").setPath("ps"));
        assertEquals(Arrays.asList("pl", "pn", "ps"), favouritePaths(1, 0));

        // removeFavourite returns the number of rows it deleted: 1 the first time, 0 once the row
        // is gone.
        assertEquals(1, mDb.removeFavourite(still));
        assertFalse(mDb.isFavourite(still));
        assertEquals(0, mDb.removeFavourite(still));
        assertEquals(new HashSet<>(Arrays.asList("pl", "pn")), new HashSet<>(favouritePaths(0, 0)));
    }

    @Test
    public void photoByThumbAndUpdate() {
        mDb.insertEncryptedPhoto(new Photo().setAlbum("a").setThumbnail("t1").setPath("p1").setCreated("2024-05-01").setVip(1));
        // A second photo with an existing thumbnail is refused with -1, whatever its album or
        // path.
        assertEquals(-1, mDb.insertEncryptedPhoto(new Photo().setAlbum("b").setThumbnail("t1").setPath("other")));
        Photo photo = mDb.getPhotoByThumb("t1");
        assertEquals(Arrays.asList("a", "p1", "2024-05-01", "1"),
                Arrays.asList(photo.getAlbum(), photo.getPath(), photo.getCreated(), "" + photo.getVip()));
        assertNull(mDb.getPhotoByThumb("missing"));

        // updatePhoto finds the row by thumbnail and returns the number of rows changed, so an
        // unknown thumbnail gives 0.
        assertEquals(1, mDb.updatePhoto(photo.setPath("p2").setVip(0).setAlbum("c")));
        photo = mDb.getPhotoByThumb("t1");
        assertEquals(Arrays.asList("c", "p2", "0"), Arrays.asList(photo.getAlbum(), photo.getPath(), "" + photo.getVip()));
        assertEquals(0, mDb.updatePhoto(new Photo().setThumbnail("missing").setPath("x")));
    }
}
