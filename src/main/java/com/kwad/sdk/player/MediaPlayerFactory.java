/*
 * Hands the SDK a new TextureMediaPlayer, with its own MediaPlayer, for each TextureView it is
 * given.
 */
package com.kwad.sdk.player;

import android.support.annotation.RequiresApi;
import android.view.TextureView;

import com.kwad.sdk.api.provider.VideoPlayer;
import com.kwad.sdk.api.provider.VideoPlayerFactory;

public class MediaPlayerFactory implements VideoPlayerFactory {

    @RequiresApi(api = 14)
    @Override
    public VideoPlayer createPlayer(TextureView view) {
        return new TextureMediaPlayer(view);
    }

}
