/*
 * Playback contract tied to a TextureView: a caller sets a Listener, loads a file or path, then
 * controls playback and reads size, duration and position.
 */
package com.kwad.sdk.api.provider;

import android.media.MediaPlayer;

import java.io.File;

/**
 * A video player drawing into a view. setDataSource loads, prepares and starts in one call.
 */
public interface VideoPlayer {

    /**
     * The listener is called once the seek has completed, not when this call returns.
     */
    void seekTo(long time, MediaPlayer.OnSeekCompleteListener listener);

    void setPlayerListener(Listener listener);

    void setDataSource(File file);

    void setDataSource(String path);

    void setSoundEnabled(boolean enabled);

    boolean isPlaying();

    void stop();

    void setLooping(boolean looping);

    void release();

    void pause();

    void start();

    int getVideoWidth();

    int getVideoHeight();

    long getDuration();

    long getCurrentPosition();

    /**
     * Events raised by the player; onBufferingUpdate carries a percent, onError two error codes.
     */
    interface Listener {
        void onStart(VideoPlayer player);

        void onStop(VideoPlayer player);

        void onCompletion(VideoPlayer player);

        void onBufferingUpdate(VideoPlayer player, int percent);

        void onError(VideoPlayer player, int what, int extra);
    }
}
