/*
 * Robolectric tests of the photo viewer. It opens at the photo whose path comes in the
 * click_signature extra, with pages from the album's stored photos or, with no album, from the
 * favourites that are not live. Its buttons toggle a favourite, save to the gallery after the
 * storage permission is granted, share or set as wallpaper through a chooser, open full screen,
 * and open the editor on files/photo_temp.jpg. The tests also cover download and gallery failures,
 * which must toast and remove the progress fragment, and a page left mid-download, which must
 * never get its photo.
 */
package com.norvenor.revenger.wallpaper.view.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.norvenor.revenger.wallpaper.AppTestCase;
import com.norvenor.revenger.wallpaper.HoldingServer;
import com.norvenor.revenger.wallpaper.R;
import com.norvenor.revenger.wallpaper.StubServer;
import com.norvenor.revenger.wallpaper.core.database.DBHelper;
import com.norvenor.revenger.wallpaper.core.model.Album;
import com.norvenor.revenger.wallpaper.core.model.Photo;
import com.norvenor.revenger.wallpaper.view.editor.PhotoEditorActivity;
import com.norvenor.revenger.wallpaper.view.fullscreen.FullscreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

public class PhotoViewActivityTest extends AppTestCase {

    /** skyline-1..3 of the stand-in server, newest first. */
    private static Photo[] insertPhotos() {
        // The created values fall as i rises, so photos[0] is the newest and comes first in the
        // newest-first order.
        Photo[] photos = new Photo[3];
        for (int i = 0; i < 3; i++) {
            String host = "https://revenger-config.com/";
            photos[i] = new Photo().setAlbum("skyline").setThumbnail(host + "thumbs/skyline-" + (i + 1) + ".png")
                    .setPath(host + "photos/skyline-" + (i + 1) + ".png").setCreated("2024-03-0" + (9 - i));
            DBHelper.getInstance().insertEncryptedPhoto(photos[i]);
        }
        return photos;
    }

    /** As PhotoListActivity (with the album) or FavoriteFragment (without) starts it after a tap. */
    private static PhotoViewActivity start(Photo tapped, boolean withAlbum) {
        // The viewer finds its starting page by matching this path against its photo list.
        Intent intent = new Intent().putExtra("click_signature", tapped.getPath());
        if (withAlbum) {
            intent.putExtra("album", new Album("skyline", "Skyline", ""));
        }
        return Robolectric.buildActivity(PhotoViewActivity.class, intent).setup().get();
    }

    /** Lets background work and delayed posts run until an activity is started. */
    private Intent waitForStartedActivity() throws InterruptedException {
        // Peeking does not consume the started intent, so the poll can check again;
        // getNextStartedActivity then takes that same intent.
        idleUntil(() -> {
            advance(50);
            return shadowOf(app).peekNextStartedActivity() != null;
        });
        return shadowOf(app).getNextStartedActivity();
    }

    private static int icon(PhotoViewActivity activity) {
        // Reads which drawable resource the like button was given, which tells the liked and
        // unliked states apart.
        return shadowOf(((ImageView) activity.findViewById(R.id.btn_like)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void opensAtTheTappedPhotoAndLikeTogglesTheFavourite() {
        Photo[] photos = insertPhotos();
        PhotoViewActivity activity = start(photos[1], true);
        ViewPager pager = activity.findViewById(R.id.photo_pager);
        // photos[1] is second in the newest-first album order, so the pager must open at index 1.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.drawable.ic_feature_not_like, icon(activity));
        activity.findViewById(R.id.btn_like).performClick();
        // Each tap flips the favourite in the database and swaps the icon, and a second tap undoes
        // both.
        assertTrue(DBHelper.getInstance().isFavourite(photos[1]));
        assertEquals(R.drawable.ic_feature_like, icon(activity));
        activity.findViewById(R.id.btn_like).performClick();
        assertFalse(DBHelper.getInstance().isFavourite(photos[1]));
        assertEquals(R.drawable.ic_feature_not_like, icon(activity));

        // Without an album: the favourites that are not live.
        DBHelper.getInstance().insertFavourite(photos[0]);
        DBHelper.getInstance().insertFavourite(photos[2]);
        // A favourite in the live album, which the viewer must leave out.
        DBHelper.getInstance().insertFavourite(new Photo().setAlbum("live").setThumbnail("lt").setPath("l.mp4"));
        // This list gives the order the pager is expected to follow.
        List<Photo> favourites = DBHelper.getInstance().getFavouriteList(1);
        activity = start(photos[2], false);
        pager = activity.findViewById(R.id.photo_pager);
        // Three favourites are stored, but the live one is dropped, leaving two pages.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(photos[2].getPath(), favourites.get(pager.getCurrentItem()).getPath());
        assertEquals(R.drawable.ic_feature_like, icon(activity));
    }

    @Test
    public void saveShareWallpaperFullScreenAndEditorWork() throws Exception {
        StubServer.start();
        Photo[] photos = insertPhotos();
        PhotoViewActivity activity = start(photos[1], true);
        // Saving without the permission must only request WRITE_EXTERNAL_STORAGE; even after 2000
        // ms, nothing is inserted into the gallery.
        activity.findViewById(R.id.btn_feature_save).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        advance(2000);
        assertTrue(shadowOf(app.getContentResolver()).getInsertStatements().isEmpty());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grant is delivered by calling the result callback directly, as the system would
        // after the dialog.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // The toast appears only after the download and gallery write finish, so the test polls
        // for it.
        idleUntil(() -> {
            advance(50);
            return ShadowToast.getTextOfLatestToast() != null;
        });
        ContentValues values = shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("Pictures/Tokyo-Revengers-Wallpaper", values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertEquals("image/jpeg", values.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        String name = values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        // The display name is six groups of digits (two, two, four, two, two, two) joined by
        // underscores, ending in .jpg.
        assertTrue(name, name.matches("\\d\\d_\\d\\d_\\d{4}_\\d\\d_\\d\\d_\\d\\d\\.jpg"));
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("Saved to ") && toast.endsWith("Pictures/Tokyo-Revengers-Wallpaper/" + name));

        // Clearing old toasts and started activities keeps the later waits from matching results
        // left over from saving.
        ShadowToast.reset();
        shadowOf(app).clearNextStartedActivities();
        File temp = new File(app.getFilesDir(), "photo_temp.jpg");

        activity.findViewById(R.id.btn_feature_share).performClick();
        Intent chooser = waitForStartedActivity();
        // The chooser wraps the real intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri shared = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.norvenor.revenger.wallpaper", shared.getAuthority());
        // The shared photo is files/photo_temp.jpg, served through the app's own content
        // authority, and the file must not be empty.
        assertEquals("/files/photo_temp.jpg", shared.getPath());
        assertTrue(temp.length() > 0);

        activity.findViewById(R.id.btn_feature_wallpaper).performClick();
        chooser = waitForStartedActivity();
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("com.norvenor.revenger.wallpaper", attach.getData().getAuthority());
        assertEquals("image/jpeg", attach.getType());
        // An OK result from the chooser must give the "Wallpaper set" toast.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.btn_feature_full_screen).performClick();
        // Full screen starts at once, with no download wait, and carries the current photo.
        Intent fullscreen = nextStartedActivity();
        assertEquals(FullscreenActivity.class.getName(), fullscreen.getComponent().getClassName());
        assertEquals(photos[1].getPath(), ((Photo) fullscreen.getParcelableExtra("photo")).getPath());

        advance(1000);
        // The temp file is deleted so that opening the editor must write it again before the
        // editor starts.
        temp.delete();
        activity.findViewById(R.id.btn_feature_editor).performClick();
        Intent editor = waitForStartedActivity();
        assertEquals(PhotoEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(temp.getAbsolutePath(), editor.getStringExtra("image_edit_path"));
        assertTrue(temp.length() > 0);
    }

    private void waitForToast(String text) throws InterruptedException {
        idleUntil(() -> {
            advance(50);
            // showedToast matches any toast since the last reset, not just the latest one.
            return ShadowToast.showedToast(text);
        });
    }

    @Test
    public void failedLoadsAndSavesAreToldAndCloseTheProgress() throws Exception {
        StubServer.start();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Photo missing = new Photo().setAlbum("skyline").setThumbnail("https://revenger-config.com/thumbs/missing.png")
                .setPath("https://revenger-config.com/photos/missing.png").setCreated("2024-03-09");
        DBHelper.getInstance().insertEncryptedPhoto(missing);
        PhotoViewActivity activity = start(missing, true);
        // Both save and share must report the failed download and remove the progress fragment
        // tagged "progress".
        for (int button : new int[]{R.id.btn_feature_save, R.id.btn_feature_share}) {
            ShadowToast.reset();
            activity.findViewById(button).performClick();
            waitForToast("Could not download, please try again");
            assertNull(activity.getSupportFragmentManager().findFragmentByTag("progress"));
        }
        // No chooser or other screen is started after a failed load.
        assertNull(nextStartedActivity());

        // the photo loads, but the gallery refuses it
        activity = start(insertPhotos()[0], true);
        // fullDisk() is registered as the output stream behind the gallery row the save inserts,
        // so writing the image fails after the photo has loaded.
        shadowOf(app.getContentResolver()).registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), fullDisk());
        activity.findViewById(R.id.btn_feature_save).performClick();
        waitForToast("Could not save to the gallery");
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("progress"));
    }

    @Test
    public void aPageLeftWhileItsPhotoLoadsGetsNoPhoto() throws Exception {
        // The photo download is answered only after release(), so the page can be left while its
        // photo is still loading.
        try (HoldingServer server = new HoldingServer(Files.readAllBytes(new File("stubs/server/data/files/photos/skyline-1.png").toPath()))) {
            Photo held = new Photo().setAlbum("skyline").setThumbnail("held").setPath(server.url("held.png")).setCreated("2024-03-09");
            DBHelper.getInstance().insertEncryptedPhoto(held);
            // Two older photos give three pages, so the pager can move two pages away from the
            // held photo, which is newest and sits at index 0.
            for (int i = 1; i <= 2; i++) {
                DBHelper.getInstance().insertEncryptedPhoto(new Photo().setAlbum("skyline").setThumbnail("t" + i)
                        .setPath("p" + i).setCreated("2024-03-0" + i));
            }
            PhotoViewActivity activity = start(held, true);
            // Waits until the viewer has actually requested the held photo.
            idleUntil(() -> server.requests() == 1);
            ImageView photo = null;
            // The held page's image view is captured before the pager moves away from it.
            for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
                if (page instanceof PhotoViewFragment && page.getArguments().<Photo>getParcelable("param_photo").getPath().equals(held.getPath())) {
                    photo = page.getView().findViewById(R.id.photo);
                }
            }
            ((ViewPager) activity.findViewById(R.id.photo_pager)).setCurrentItem(2, false);
            advance(100);
            // The reply is released only after the page has been left.
            server.release();
            long until = System.currentTimeMillis() + 1500;
            // The wait is in real time, so the released download has time to finish; the old
            // page's image must still be empty.
            idleUntil(() -> System.currentTimeMillis() > until);
            assertNull(photo.getDrawable());
        }
    }
}
