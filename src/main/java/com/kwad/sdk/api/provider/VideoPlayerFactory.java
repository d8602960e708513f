/*
 * Makes a VideoPlayer that renders into the given TextureView.
 */
package com.kwad.sdk.api.provider;

import android.view.TextureView;

public interface VideoPlayerFactory {
    VideoPlayer createPlayer(TextureView view);
}
