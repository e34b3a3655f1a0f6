/*
 * Drives VideoLiveWallpaperService's engine through its surface and visibility callbacks on
 * Robolectric's simulated MediaPlayer. A create listener records every player the engine builds,
 * so the tests can read its data source, looping, volume and state. The "mute" preference is read
 * when the surface is created and again each time the wallpaper becomes visible. The static
 * muteMusic and unmuteMusic calls change the volume of the running player. A further test checks
 * that a boot broadcast starts the service once.
 */
package com.norvenor.revenger.wallpaper.core.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import com.norvenor.revenger.wallpaper.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class VideoLiveWallpaperServiceTest extends AppTestCase {

    private final List<MediaPlayer> mPlayers = new ArrayList<>();

    /**
     * The listener is set before the service is built, so the player made during creation lands in
     * mPlayers.
     */
    private WallpaperService.Engine engine() {
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mPlayers.add(player));
        return Robolectric.buildService(VideoLiveWallpaperService.class).create().get().onCreateEngine();
    }

    @Test
    public void enginePlaysLiveMp4LoopedWithTheMuteSettingAndFollowsMuteCalls() throws Exception {
        File video = new File(app.getFilesDir(), "live.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24});
        // Registers a 3000 ms duration with no preparation delay for this path, so the simulated
        // player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        prefs().putBoolean("mute", true);

        WallpaperService.Engine engine = engine();
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        ShadowMediaPlayer player = shadowOf(mPlayers.get(0));
        // The engine plays live.mp4 from the app's files folder, looping, at volume 0 because
        // "mute" is true.
        assertEquals(DataSource.toDataSource(video.getAbsolutePath()), player.getDataSource());
        assertTrue(mPlayers.get(0).isLooping());
        assertEquals(0f, player.getLeftVolume(), 0f);

        engine.onVisibilityChanged(true);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        // The static calls take only a context and still reach the engine's player: unmuting gives
        // volume 1, muting gives 0.
        VideoLiveWallpaperService.unmuteMusic(app);
        assertEquals(1f, player.getLeftVolume(), 0f);
        VideoLiveWallpaperService.muteMusic(app);
        assertEquals(0f, player.getRightVolume(), 0f);

        // hidden it pauses; shown again it reads the setting anew
        engine.onVisibilityChanged(false);
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
        // The preference is changed while the wallpaper is hidden, so showing it again must
        // restore volume 1.
        prefs().putBoolean("mute", false);
        engine.onVisibilityChanged(true);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertEquals(1f, player.getLeftVolume(), 0f);

        // Destroying the surface releases the player; after that, muteMusic leaves the released
        // player's volume at its last value.
        engine.onSurfaceDestroyed(engine.getSurfaceHolder());
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
        VideoLiveWallpaperService.muteMusic(app);
        assertEquals(1f, player.getLeftVolume(), 0f);
    }

    @Test
    public void withoutLiveMp4TheEngineStaysIdle() {
        // A player is still created without live.mp4, but it ends released rather than started.
        WallpaperService.Engine engine = engine();
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        engine.onVisibilityChanged(true);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mPlayers.get(0)).getState());
    }

    @Test
    public void bootStartsTheService() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The main looper is idled so the boot broadcast reaches its receiver before the
        // started-service queue is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(VideoLiveWallpaperService.class.getName(), started.getComponent().getClassName());
        // Exactly one start is expected; a second queued start would fail here.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
