/*
 * Exercises the live-video photo screen under Robolectric. Each test inserts the photo into the
 * database before starting the screen. Some tests start the stub server and let the screen
 * download; others first write a small fake video at the path the screen uses for its download, so
 * it plays at once. That file is also registered with Robolectric's media player so it can be
 * prepared. A polling helper moves the clock while idling, because progress, toasts and started
 * activities come from background work plus delayed main-thread steps. The tests cover playback,
 * muting shared with a running wallpaper engine, the action buttons, failures, a resume
 * mid-download and the vip lock.
 */
package com.norvenor.revenger.wallpaper.view.live;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.service.wallpaper.WallpaperService;
import android.view.View;

import androidx.fragment.app.DialogFragment;


import com.norvenor.revenger.wallpaper.AppTestCase;
import com.norvenor.revenger.wallpaper.HoldingServer;
import com.norvenor.revenger.wallpaper.R;
import com.norvenor.revenger.wallpaper.StubServer;
import com.norvenor.revenger.wallpaper.cipher.Cipher;
import com.norvenor.revenger.wallpaper.core.database.DBHelper;
import com.norvenor.revenger.wallpaper.core.live.VideoLiveWallpaperService;
import com.norvenor.revenger.wallpaper.core.model.Photo;
import com.norvenor.revenger.wallpaper.view.premium.PremiumActivity;
import com.norvenor.revenger.wallpaper.view.support.VideoPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

public class LivePhotoViewActivityTest extends AppTestCase {

    /**
     * Content of every fake video. Save, share and set-wallpaper outputs are compared against
     * these bytes, so those paths must copy the file unchanged.
     */
    private static final byte[] VIDEO = "a small video".getBytes();

    /**
     * A vip value of 1 makes the screen show the lock, as the lock test expects. The like and lock
     * tests read this database row back.
     */
    private static Photo live(String name, int vip) {
        Photo photo = new Photo().setCreated("2029-01-01").setThumbnail("https://revenger-config.com/thumbs/" + name + ".png")
                .setPath("https://revenger-config.com/live/" + name + ".mp4").setAlbum("live").setVip(vip);
        DBHelper.getInstance().insertEncryptedPhoto(photo);
        return photo;
    }

    /** Where the screen keeps the downloaded video of the photo. */
    private File saved(Photo photo) {
        String path = photo.getPath();
        // The name is the cipher hash of the full path plus the path from one character before the
        // last dot. For example, ".../live-1.mp4" gives the hash followed by "1.mp4". This must
        // match the screen's own naming, or a file placed here would not be found.
        return new File(app.getFilesDir(), "lives/" + Cipher.hash(path) + path.substring(path.lastIndexOf(".") - 1));
    }

    private LivePhotoViewActivity start(Photo photo) {
        Intent intent = new Intent(app, LivePhotoViewActivity.class).putExtra("photo", photo);
        return Robolectric.buildActivity(LivePhotoViewActivity.class, intent).setup().get();
    }

    /** A file the media player can play, as in a real one (Robolectric's player needs its media info). */
    private static File playable(File file) throws Exception {
        // The folder is created if needed. An existing file, such as one the screen just
        // downloaded, is kept rather than overwritten.
        file.getParentFile().mkdirs();
        if (!file.exists()) {
            Files.write(file.toPath(), VIDEO);
        }
        // The MediaInfo gives a duration of 1000 ms and no preparation delay for this exact path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        return file;
    }

    /** Lets background work and the screen's delayed steps run until done. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        idleUntil(() -> {
            // Each poll moves the clock 100 ms before checking, so steps posted with a delay get
            // to run between checks.
            advance(100);
            return done.getAsBoolean();
        });
    }

    private Intent waitForStartedActivity() throws InterruptedException {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return nextStartedActivity();
    }

    @Test
    public void downloadsWithProgressThenPlaysInALoopAndMutesPlayerAndWallpaper() throws Exception {
        StubServer.start();
        Photo photo = live("live-1", 0);
        LivePhotoViewActivity activity = start(photo);
        VideoPlayer video = activity.findViewById(R.id.video_view);
        View progress = activity.findViewById(R.id.prgBar);
        // While the download runs, the progress bar is shown.
        assertEquals(View.VISIBLE, progress.getVisibility());

        ShadowVideoView shadowVideo = shadowOf(video);
        // The screen sets the video path only once the download has finished, so a non-null path
        // marks its end.
        waitFor(() -> shadowVideo.getVideoPath() != null);
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/files/live/live-1.mp4").toPath()), Files.readAllBytes(saved(photo).toPath()));
        // The bar's private mProgress is read by reflection. The download must have pushed it to
        // 100 before the bar was hidden.
        assertEquals(100f, (float) ReflectionHelpers.getField(progress, "mProgress"), 0f);
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.imageView).getVisibility());
        assertEquals(saved(photo).getAbsolutePath(), shadowVideo.getVideoPath());
        assertEquals(ShadowVideoView.START, shadowVideo.getCurrentVideoState());
        // The test prepares its own player on the saved file and hands it to the view's prepared
        // and completion listeners. The screen must set looping and keep it playing, and this
        // player is reused for the mute check.
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(playable(saved(photo)).getAbsolutePath());
        player.prepare();
        shadowVideo.getOnPreparedListener().onPrepared(player);
        shadowVideo.getOnCompletionListener().onCompletion(player);
        assertTrue(player.isLooping());
        assertTrue(player.isPlaying());

        // a wallpaper engine is running
        playable(new File(app.getFilesDir(), "live.mp4"));
        MediaPlayer[] wallpaperPlayer = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((created, shadow) -> wallpaperPlayer[0] = created);
        WallpaperService.Engine engine = Robolectric.buildService(VideoLiveWallpaperService.class).create().get().onCreateEngine();
        engine.onSurfaceCreated(engine.getSurfaceHolder());

        // Muting must reach both the screen's player and the engine's player and be kept as the
        // mute preference. The second click restores volume 1 on both.
        activity.findViewById(R.id.img_audio).performClick();
        assertTrue(prefs().getBoolean("mute"));
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
        assertEquals(0f, shadowOf(wallpaperPlayer[0]).getLeftVolume(), 0f);
        advance(10);
        activity.findViewById(R.id.img_audio).performClick();
        assertFalse(prefs().getBoolean("mute"));
        assertEquals(1f, shadowOf(player).getLeftVolume(), 0f);
        assertEquals(1f, shadowOf(wallpaperPlayer[0]).getLeftVolume(), 0f);
        engine.onSurfaceDestroyed(engine.getSurfaceHolder());
    }

    @Test
    public void downloadedVideoIsLikedSavedSharedAndSetAsWallpaper() throws Exception {
        // No server is started here: the video is already at the saved path, so the screen must
        // play it without downloading.
        Photo photo = live("live-5", 0);
        File file = playable(saved(photo));
        LivePhotoViewActivity activity = start(photo);
        assertEquals(file.getAbsolutePath(), shadowOf((VideoPlayer) activity.findViewById(R.id.video_view)).getVideoPath());
        // With vip 0 the lock button stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_lock).getVisibility());

        activity.findViewById(R.id.img_like).performClick();
        assertTrue(DBHelper.getInstance().isFavourite(photo));
        activity.findViewById(R.id.img_like).performClick();
        assertFalse(DBHelper.getInstance().isFavourite(photo));

        // save: the storage permission first, then the video goes to Pictures through MediaStore
        activity.findViewById(R.id.img_save).performClick();
        // Without the permission, the click only asks for it; the save goes on from the result
        // callback.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStartedActivity().getAction());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // Whatever the screen writes through the gallery insert lands in written.
        shadowOf(activity.getContentResolver()).registerOutputStream(Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "1"), written); // first row
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The permission is granted in the shadow app, and then the callback is called by hand,
        // since no request dialog answers under Robolectric.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertArrayEquals(VIDEO, written.toByteArray());
        // The first insert's values must carry the Pictures sub-folder as relative path and the
        // mp4 mime type. The toast repeats that folder with the display name and ".mp4".
        ContentValues values = shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("Pictures/Tokyo-Revengers-Wallpaper", values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertEquals("video/mp4", values.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("Saved to ")
                && toast.endsWith("Pictures/Tokyo-Revengers-Wallpaper/" + values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME) + ".mp4"));

        // Share copies the video to photo_temp.mp4 in the app's files and sends it inside a
        // chooser, as a content uri under the app's own authority.
        activity.findViewById(R.id.img_share).performClick();
        Intent chooser = waitForStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.norvenor.revenger.wallpaper", stream.getAuthority());
        assertArrayEquals(VIDEO, Files.readAllBytes(new File(app.getFilesDir(), "photo_temp.mp4").toPath()));

        activity.findViewById(R.id.btn_set_wallpaper).performClick();
        assertWallpaperPickerOpened(waitForStartedActivity());
    }

    /**
     * Setting the wallpaper copies the video to live.mp4, the file the engine above plays, and
     * opens the system picker with the service preselected.
     */
    private void assertWallpaperPickerOpened(Intent picker) throws Exception {
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        assertEquals(new ComponentName(app, VideoLiveWallpaperService.class),
                picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        assertArrayEquals(VIDEO, Files.readAllBytes(new File(app.getFilesDir(), "live.mp4").toPath()));
    }

    @Test
    public void aFailedDownloadOrSaveIsToldAndSaveAndShareWaitForTheDownload() throws Exception {
        StubServer.start();
        // The server cannot serve this video, so the screen must report the failed download and
        // hide its progress bar.
        Photo photo = live("missing", 0);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LivePhotoViewActivity activity = start(photo);
        waitFor(() -> ShadowToast.showedToast("Could not download, please try again"));
        assertEquals(View.GONE, activity.findViewById(R.id.prgBar).getVisibility());
        // With no file on disk, save and share both answer with the wait toast even after the
        // failure, and share starts nothing.
        activity.findViewById(R.id.img_save).performClick();
        assertEquals("Please wait, the video is still downloading", ShadowToast.getTextOfLatestToast());
        // The toast is reset so that the second check proves share raised its own toast.
        ShadowToast.reset();
        advance(10);
        activity.findViewById(R.id.img_share).performClick();
        assertEquals("Please wait, the video is still downloading", ShadowToast.getTextOfLatestToast());
        assertNull(nextStartedActivity());

        // the video is there, but the gallery refuses it
        playable(saved(photo));
        // The gallery's output stream comes from fullDisk(). The save must report the failure and
        // leave no progress fragment behind.
        shadowOf(app.getContentResolver()).registerOutputStream(Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "1"), fullDisk());
        activity.findViewById(R.id.img_save).performClick();
        waitFor(() -> ShadowToast.showedToast("Could not save to the gallery"));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("progress"));
    }

    @Test
    public void aResumeDuringTheDownloadStartsNoSecondOne() throws Exception {
        // The server answers with VIDEO, but the download stays open until release(), so it is
        // still running across the pause and resume.
        try (HoldingServer server = new HoldingServer(VIDEO)) {
            Photo photo = new Photo().setThumbnail(server.url("held.png")).setPath(server.url("held.mp4")).setAlbum("live");
            DBHelper.getInstance().insertEncryptedPhoto(photo);
            ActivityController<LivePhotoViewActivity> controller = Robolectric.buildActivity(LivePhotoViewActivity.class,
                    new Intent(app, LivePhotoViewActivity.class).putExtra("photo", photo)).setup();
            waitFor(() -> server.requests() == 2); // the thumbnail and the video
            // A pause and resume mid-download must not request the video again. The sleep and
            // clock step give a second request time to show up before counting.
            controller.pause().resume();
            Thread.sleep(500);
            advance(10);
            assertEquals(2, server.requests());
            // The screen is torn down before release(); try-with-resources then closes the server.
            controller.pause().stop().destroy();
            server.release();
        }
    }

    @Test
    public void aLockedLiveAsksToUnlockUnlessTheUserIsVip() throws Exception {
        // This photo is locked but already downloaded, so the set-wallpaper click opens the unlock
        // dialog instead of the picker.
        Photo photo = live("live-2", 1);
        playable(saved(photo));
        ActivityController<LivePhotoViewActivity> controller = Robolectric.buildActivity(LivePhotoViewActivity.class,
                new Intent(app, LivePhotoViewActivity.class).putExtra("photo", photo)).setup();
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.btn_lock).getVisibility());
        controller.get().findViewById(R.id.btn_set_wallpaper).performClick();
        advance(10);
        // a dialog open while the screen turns closes; the new screen asks again
        controller.recreate();
        advance(10);
        LivePhotoViewActivity activity = controller.get();
        // No unlock dialog survives the recreate; a new click on the new screen makes one.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("unlock"));
        activity.findViewById(R.id.btn_set_wallpaper).performClick();
        advance(10);
        DialogFragment unlock = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("unlock");
        unlock.getDialog().findViewById(R.id.tv_watch_ad).performClick();
        advance(10);
        // The ad fails to load here and says so in a toast.
        assertEquals("The ad could not be loaded", ShadowToast.getTextOfLatestToast());
        // Premium opens PremiumActivity and nothing else. The wallpaper file is never written, and
        // the photo stays locked in the database.
        unlock.getDialog().findViewById(R.id.tv_premium).performClick();
        assertEquals(PremiumActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertNull(nextStartedActivity());
        assertFalse(new File(app.getFilesDir(), "live.mp4").exists());
        assertEquals(1, DBHelper.getInstance().getPhotoByThumb(photo.getThumbnail()).getVip());

        // Once vip is set, a fresh screen for the same locked photo hides the lock and goes
        // straight to the picker.
        prefs().putBoolean("vip", true);
        activity = start(photo);
        assertEquals(View.GONE, activity.findViewById(R.id.btn_lock).getVisibility());
        activity.findViewById(R.id.btn_set_wallpaper).performClick();
        assertWallpaperPickerOpened(waitForStartedActivity());
    }
}
