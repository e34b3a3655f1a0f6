/*
 * Verifies the live tab. 45 live photos plus one of another album are inserted; the tab first
 * shows 20, and scrolling to the end loads further pages after a delay until all 45 show. Tapping
 * items on both sides of each page boundary must open the live viewer with the matching photo. The
 * file also holds fragment(), which the other fragment tests share to find a shown fragment of a
 * given class.
 */
package com.norvenor.revenger.wallpaper.view.main.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.norvenor.revenger.wallpaper.AppTestCase;
import com.norvenor.revenger.wallpaper.R;
import com.norvenor.revenger.wallpaper.core.database.DBHelper;
import com.norvenor.revenger.wallpaper.core.model.Photo;
import com.norvenor.revenger.wallpaper.view.live.LivePhotoViewActivity;
import com.norvenor.revenger.wallpaper.view.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LiveFragmentTest extends AppTestCase {

    @Test
    public void liveTabPagesTheLiveAlbumByTwentyAndATapOpensTheLiveView() throws Exception {
        // 45 live photos, one day apart (photo 0 newest), and a newer one of another album
        for (int i = 0; i < 45; i++) {
            // live(i) gives created days that fall as i grows, so photo 0 is the newest.
            DBHelper.getInstance().insertEncryptedPhoto(live(i));
        }
        // This photo is newer than every live one, so it would top the grid if the tab did not
        // filter by album.
        DBHelper.getInstance().insertEncryptedPhoto(new Photo().setCreated("2030-01-01").setThumbnail("https://x.com/t/other.png")
                .setPath("https://x.com/p/other.png").setAlbum("skyline"));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.live);
        Fragment fragment = fragment(activity, LiveFragment.class);
        RecyclerView grid = fragment.getView().findViewById(R.id.lv_photo);
        View loadMore = fragment.getView().findViewById(R.id.load_more_progress);
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.load_init).getVisibility());
        assertEquals(20, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, loadMore.getVisibility());

        // the end of the grid nears: 20 more (then the last 5) come 2 s later, each photo once
        for (int count : new int[]{40, 45}) {
            int before = grid.getAdapter().getItemCount();
            grid.scrollToPosition(before - 1);
            advance(1000);
            assertEquals(View.VISIBLE, loadMore.getVisibility());
            assertEquals(before, grid.getAdapter().getItemCount());
            advance(1100);
            assertEquals(count, grid.getAdapter().getItemCount());
        }
        // With nothing left, another 2000 ms must neither add items nor leave the spinner showing.
        advance(2000);
        assertEquals(45, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, loadMore.getVisibility());

        // Positions 0, 19, 20 and 44 are the first and last items of the pages, so a gap,
        // duplicate or reordering where pages join would show here.
        for (int position : new int[]{0, 19, 20, 44}) {
            grid.scrollToPosition(position);
            advance(20);
            grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.photo).performClick();
            Intent intent = nextStartedActivity();
            assertEquals(LivePhotoViewActivity.class.getName(), intent.getComponent().getClassName());
            Photo photo = intent.getParcelableExtra("photo");
            assertEquals(live(position).getPath(), photo.getPath());
            assertEquals("live", photo.getAlbum());
        }
    }

    private static Photo live(int i) {
        // Month is 12 - i / 28 and day is 28 - i % 28: i = 0 gives month 12 day 28, i = 27 month
        // 12 day 1, i = 28 month 11 day 28, i = 44 month 11 day 12. Days stay in 1 to 28, so every
        // value is a real day and each i is distinct.
        return new Photo().setCreated(String.format("2029-%02d-%02d", 12 - i / 28, 28 - i % 28))
                .setThumbnail("https://x.com/t/live-" + i + ".png").setPath("https://x.com/live/live-" + i + ".mp4")
                .setAlbum("live");
    }

    /**
     * Advances 100 ms so a bottom-navigation switch has committed, then returns the first fragment
     * of the requested type; the test fails with an AssertionError if none is attached.
     */
    static <T extends Fragment> T fragment(MainActivity activity, Class<T> type) {
        advance(100);
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }
}
