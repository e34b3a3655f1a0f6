/*
 * Tests the album photo grid. Photos of "skyline" plus one of another album are inserted, and the
 * activity opens with that Album as its extra. The grid shows twenty at first and loads further
 * pages of twenty 2 s after a scroll to its end. layout() and scrollToEnd() drive the RecyclerView
 * by hand, and tap() returns the path sent to the viewer. The tests cover the "new" label, paging,
 * the sort sheet across recreation, and rebinding a row from a live photo to a still one.
 */
package com.norvenor.revenger.wallpaper.view.photolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.norvenor.revenger.wallpaper.AppTestCase;
import com.norvenor.revenger.wallpaper.R;
import com.norvenor.revenger.wallpaper.StubServer;
import com.norvenor.revenger.wallpaper.core.database.DBHelper;
import com.norvenor.revenger.wallpaper.core.model.Album;
import com.norvenor.revenger.wallpaper.core.model.Photo;
import com.norvenor.revenger.wallpaper.view.show.PhotoViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;

public class PhotoListActivityTest extends AppTestCase {

    /** Photo i of the album was created i days ago; path "p<i>". */
    private static void insertPhotos(int count) {
        // Created days count back from today, so photo i is i days old and newest first gives p0,
        // p1 and so on.
        for (int i = 0; i < count; i++) {
            DBHelper.getInstance().insertEncryptedPhoto(new Photo().setAlbum("skyline").setThumbnail("t" + i)
                    .setPath("p" + i).setCreated(LocalDate.now().minusDays(i).toString()));
        }
        // One photo of another album, which must never appear in the skyline grid.
        DBHelper.getInstance().insertEncryptedPhoto(new Photo().setAlbum("forest").setThumbnail("f").setPath("f").setCreated("2024-01-01"));
    }

    private PhotoListActivity start() {
        Intent intent = new Intent(app, PhotoListActivity.class).putExtra("album", new Album("skyline", "Skyline", ""));
        return Robolectric.buildActivity(PhotoListActivity.class, intent).setup().get();
    }

    /**
     * Re-measures at the list's current size and lays it out in place, so a scrolled-to position
     * gets a bound holder without waiting for a frame.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    /** Scrolls to the end of the grid and lets the delayed page arrive. */
    private static void scrollToEnd(PhotoListActivity activity, RecyclerView list) {
        int before = list.getAdapter().getItemCount();
        list.scrollToPosition(before - 1);
        layout(list);
        // The spinner must show as soon as the end is reached.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.load_more_progress).getVisibility());
        // At 1999 ms the count is still unchanged, and the one extra millisecond brings the page,
        // so the delay is pinned to exactly 2000 ms.
        advance(1999);
        assertEquals(before, list.getAdapter().getItemCount());
        advance(1);
        layout(list);
    }

    /** Taps grid item i and returns the path PhotoViewActivity is asked to open. */
    private String tap(RecyclerView list, int i) {
        list.scrollToPosition(i);
        layout(list);
        list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.photo).performClick();
        Intent intent = nextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("skyline", ((Album) intent.getParcelableExtra("album")).getId());
        return intent.getStringExtra("click_signature");
    }

    @Test
    public void listShowsTwentyPhotosThenPagesOfTwentyOnScrollingAndOpensTheTappedPhoto() throws Exception {
        insertPhotos(45);
        PhotoListActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.lv_photo);
        assertEquals(20, list.getAdapter().getItemCount());

        // p0, created today, shows the "new" label, while p3, three days old, does not.
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_label_new).getVisibility());
        list.scrollToPosition(3);
        layout(list);
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tv_label_new).getVisibility());

        scrollToEnd(activity, list);
        assertEquals(40, list.getAdapter().getItemCount());
        scrollToEnd(activity, list);
        // The last 5 arrive in the second scrollToEnd; a further 2000 ms with nothing left keeps
        // 45 items and hides the spinner.
        advance(2000);
        assertEquals(45, list.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.load_more_progress).getVisibility());

        assertEquals("p0", tap(list, 0));
        // Position 44 holds p44 because the default order is newest first.
        assertEquals("p44", tap(list, 44));
    }

    @Test
    public void sortSheetStoresTheSortTypeAndReordersTheList() throws Exception {
        insertPhotos(30);
        // a sheet open while the screen turns closes; the new screen's button opens it again
        ActivityController<PhotoListActivity> controller = Robolectric.buildActivity(PhotoListActivity.class,
                new Intent(app, PhotoListActivity.class).putExtra("album", new Album("skyline", "Skyline", ""))).setup();
        controller.get().findViewById(R.id.btn_sort).performClick();
        advance(100);
        controller.recreate();
        advance(100);
        // After recreation no "sort_type" fragment is left.
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("sort_type"));
        PhotoListActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.lv_photo);

        // Loop index type runs 1 to 3 over oldest, random and newest, and the stored value is type
        // % 3, giving 1, 2 and then 0 for newest.
        int[] rows = {R.id.row_oldest, R.id.row_random, R.id.row_newest};
        for (int type = 1; type <= 3; type++) {
            activity.findViewById(R.id.btn_sort).performClick();
            advance(100);
            DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("sort_type");
            sheet.getDialog().findViewById(rows[type - 1]).performClick();
            advance(100);
            assertEquals(type % 3, prefs().getInt("sort_type", -1));
            layout(list);
            // Every new sort resets the grid to a first page of 20.
            assertEquals(20, list.getAdapter().getItemCount());
            if (type == 1) {
                // Oldest first puts p29, the oldest of 30, at the top.
                assertEquals("p29", tap(list, 0));
                // The list was replaced: scrolling loads the rest once, not once per sort.
                scrollToEnd(activity, list);
                assertEquals(30, list.getAdapter().getItemCount());
                // After the rest is loaded, the last position holds p0, the newest.
                assertEquals("p0", tap(list, 29));
            } else if (type == 3) {
                // Newest first brings p0 back to the top.
                assertEquals("p0", tap(list, 0));
            }
        }
    }

    @Test
    public void aRowReboundFromALiveToAStillPhotoHidesThePlayButton() throws Exception {
        // StubServer serves the host URLs, so the live row's play-button state can load.
        StubServer.start();
        String host = "https://revenger-config.com/";
        DBHelper.getInstance().insertEncryptedPhoto(new Photo().setAlbum("skyline").setThumbnail(host + "thumbs/live-1.png")
                .setPath(host + "live/live-1.mp4").setCreated("2024-01-02"));
        DBHelper.getInstance().insertEncryptedPhoto(new Photo().setAlbum("skyline").setThumbnail(host + "thumbs/skyline-1.png")
                .setPath(host + "photos/skyline-1.png").setCreated("2024-01-01"));
        RecyclerView list = start().findViewById(R.id.lv_photo);
        // Position 0 is the live photo, since it was created a day after the still one and the
        // default order is newest first.
        PhotoListAdapter.ViewHolder row = (PhotoListAdapter.ViewHolder) list.findViewHolderForAdapterPosition(0);
        View play = row.itemView.findViewById(R.id.btn_play);
        idleUntil(() -> play.getVisibility() == View.VISIBLE);
        // the grid uses the row again for the still photo
        ((PhotoListAdapter) list.getAdapter()).onBindViewHolder(row, 1);
        idleUntil(() -> play.getVisibility() == View.GONE);
    }
}
