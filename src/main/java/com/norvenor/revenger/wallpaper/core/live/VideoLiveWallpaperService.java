/*
 * Plays a cached video in a loop as a live wallpaper, one MediaPlayer per engine, paused while
 * hidden and released when its surface goes. Each engine adds its player to a shared static list
 * when its surface is created and removes it when the surface is destroyed, so the static mute
 * helpers reach every running engine at once. setToWallPaper only opens the system chooser; the
 * wallpaper is applied once the user confirms it there.
 */
package com.norvenor.revenger.wallpaper.core.live;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.norvenor.revenger.wallpaper.core.live.util.LiveConstants;
import com.norvenor.revenger.wallpaper.util.Constants;
import com.norvenor.revenger.wallpaper.util.LogDebug;
import com.norvenor.revenger.wallpaper.util.SharedPreferenceUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Live wallpaper that plays files/live.mp4 (written by LiveCopyToCacheTask) looped on its surface.
 * Sound follows the "mute" preference, read again each time the wallpaper becomes visible.
 */
public class VideoLiveWallpaperService extends WallpaperService {
    private final String TAG = VideoLiveWallpaperService.class.getSimpleName();

    /**
     * Players of the running engines (the home screen and a preview may run at once). Touched only
     * on the main thread.
     */
    private static final ArrayList<MediaPlayer> sPlayers = new ArrayList<>();

    /**
     * Opens the live wallpaper preview for this service.
     */
    public static void setToWallPaper(Context context) {
        // FLAG_ACTIVITY_NEW_TASK lets this be started from a non-activity context such as the
        // application.
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
                .putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                        new ComponentName(context, VideoLiveWallpaperService.class))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The context is unused and the level is not stored, so only running players change; the next
     * time a wallpaper becomes visible its volume is reset from the mute preference.
     */
    public static void muteMusic(Context context) {
        setVolume(0f);
    }

    public static void unmuteMusic(Context context) {
        setVolume(1f);
    }

    /**
     * Sets the same level on left and right channels; with no running engine the list is empty and
     * nothing happens.
     */
    private static void setVolume(float volume) {
        for (MediaPlayer player : sPlayers) {
            player.setVolume(volume, volume);
        }
    }

    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    private class VideoEngine extends Engine {
        private MediaPlayer mPlayer;

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            // A new player is made for each surface, since onSurfaceDestroyed releases the
            // previous one.
            MediaPlayer player = new MediaPlayer();
            try {
                player.setSurface(holder.getSurface());
                player.setDataSource(new File(getFilesDir(), LiveConstants.LIVE_CACHE_FILE).getAbsolutePath());
                player.setLooping(true);
                player.prepare();
            } catch (Exception e) {
                LogDebug.e(TAG, "onSurfaceCreated " + e.getMessage());
                // A missing or unreadable live.mp4 throws in setDataSource or prepare; the player
                // is released and mPlayer stays null, so later visibility changes do nothing for
                // this engine.
                player.release();
                return;
            }
            // Stored only after prepare succeeded, so every non-null mPlayer is prepared and may
            // be started.
            mPlayer = player;
            sPlayers.add(mPlayer);
            applyMute();
            // onVisibilityChanged may already have fired while mPlayer was still null, so playback
            // must start here when the wallpaper is already on screen.
            if (isVisible()) {
                mPlayer.start();
            }
        }

        private void applyMute() {
            // A missing preference reads as false, so sound stays on until the user mutes it.
            float volume = SharedPreferenceUtil.getInstance().getBoolean(Constants.PREF_LIVE_MUTE) ? 0f : 1f;
            mPlayer.setVolume(volume, volume);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // Null before the surface exists, after it was destroyed, or when preparing failed.
            if (mPlayer == null) {
                return;
            }
            if (visible) {
                // The preference is read again on every show, so a change made while hidden takes
                // effect now.
                applyMute();
                mPlayer.start();
            } else {
                mPlayer.pause();
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            if (mPlayer != null) {
                // Removed from the shared list before release, so the static volume helpers never
                // touch a released player.
                sPlayers.remove(mPlayer);
                mPlayer.release();
                mPlayer = null;
            }
        }
    }
}
