/*
 * Wraps VideoView so a mute flag survives preparation. setMute stores the flag and pushes it to
 * the player currently held, and the prepared listener captures each new player and pushes the
 * flag again.
 */
package com.norvenor.revenger.wallpaper.view.support;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.norvenor.revenger.wallpaper.util.LogDebug;

/**
 * A VideoView that can be muted. The mute state is kept here and applied to the player each time
 * a video is prepared, so it may be set before or after setVideoPath.
 */
public class VideoPlayer extends VideoView {

    private final String TAG = VideoPlayer.class.getSimpleName();
    /**
     * The player from the latest onPrepared. It is null before the first prepare and after stop,
     * and only applyMute uses it.
     */
    private MediaPlayer mMediaPlayer;
    private boolean mMute;

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // No caller sets its own prepared listener, so this one holds the player.
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mMediaPlayer = mp;
                applyMute();
            }
        });
    }

    public void mute() {
        setMute(true);
    }

    public void unmute() {
        setMute(false);
    }

    public void setMute(boolean mute) {
        mMute = mute;
        applyMute();
    }

    /**
     * Stops playback and releases the player; a new setVideoPath is needed to play again.
     */
    public void stop() {
        // Cleared before stopPlayback releases the player, so a later setMute does not touch a
        // released player.
        mMediaPlayer = null;
        stopPlayback();
    }

    private void applyMute() {
        if (mMediaPlayer == null) {
            return;
        }
        // Both channels are set alike, either silent or full volume, with no level in between.
        float volume = mMute ? 0f : 1f;
        try {
            mMediaPlayer.setVolume(volume, volume);
        } catch (IllegalStateException e) {
            // The view released this player (new path or surface gone); the next prepare applies it.
            LogDebug.e(TAG, e.getMessage());
        }
    }
}
