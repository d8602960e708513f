/*
 * Checks the MediaPlayerFactory player on Robolectric's ShadowMediaPlayer, where VIDEO is given a
 * 3000 ms duration. Each listener event is appended to one string, so a test asserts the exact
 * order of start, stop, completion and error. The tests cover playback to completion once the main
 * looper's clock passes the duration, stop in each state, a source that fails to load, seeking,
 * and sound turned off and on through the wrapped MediaPlayer's volume.
 */
package com.kwad.sdk.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.TextureView;

import com.kwad.sdk.api.provider.VideoPlayer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class TextureMediaPlayerTest {

    private static final String VIDEO = "/sdcard/ad.mp4";

    private final StringBuilder events = new StringBuilder();
    private TextureView textureView;
    private VideoPlayer player;

    @Before
    public void setUp() {
        // MediaInfo(3000, 0): a 3000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        textureView = new TextureView(RuntimeEnvironment.getApplication());
        player = new MediaPlayerFactory().createPlayer(textureView);
        player.setPlayerListener(new VideoPlayer.Listener() {
            @Override
            public void onStart(VideoPlayer p) {
                events.append("start ");
            }

            @Override
            public void onStop(VideoPlayer p) {
                events.append("stop ");
            }

            @Override
            public void onCompletion(VideoPlayer p) {
                events.append("completion ");
            }

            @Override
            public void onBufferingUpdate(VideoPlayer p, int percent) {
            }

            @Override
            public void onError(VideoPlayer p, int what, int extra) {
                events.append("error ");
            }
        });
    }

    @Test
    public void playsAFileToCompletion() {
        TextureView.SurfaceTextureListener surfaces = textureView.getSurfaceTextureListener();
        // The surface is made available and then destroyed before loading; returning true lets the
        // TextureView release the SurfaceTexture itself, and playback below still starts.
        surfaces.onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        assertTrue(surfaces.onSurfaceTextureDestroyed(new SurfaceTexture(0)));
        // Loading a File starts playback at once, as isPlaying and the start event show.
        player.setDataSource(new File(VIDEO));

        assertTrue(player.isPlaying());
        assertEquals(3000, player.getDuration());
        assertEquals("start ", events.toString());
        // Advancing the main looper clock 3100 ms, just past the 3000 ms duration, fires
        // completion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals("start completion ", events.toString());
        player.release();
    }

    @Test
    public void stopActsWhilePlayingOrPaused() {
        // A stop before any source is loaded sends nothing; only the later two stops add events.
        player.stop();
        player.setDataSource(VIDEO);
        player.stop();
        player.setDataSource(VIDEO);
        // A paused player still stops with an event, giving the second stop.
        player.pause();
        player.stop();
        assertEquals("start stop start stop ", events.toString());
        assertFalse(player.isPlaying());
    }

    @Test
    public void failedSourceSendsNoStart() {
        // addException makes loading this path throw IOException inside the shadow.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/broken.mp4"),
                new IOException());
        player.setDataSource("/sdcard/broken.mp4");
        // The load failure reaches the listener as onError, and no start is sent.
        assertEquals("error ", events.toString());
        assertFalse(player.isPlaying());
    }

    @Test
    public void seekAndSound() throws Exception {
        player.setDataSource(VIDEO);
        // Seek completion is posted to the main looper and arrives only after the idle below.
        player.seekTo(1200, mp -> events.append("seek "));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("start seek ", events.toString());
        // In the shadow the position lands exactly on the requested 1200 ms.
        assertEquals(1200, player.getCurrentPosition());

        // Reflection reaches the private mediaPlayer field, since the volume is visible only on
        // its shadow.
        Field field = TextureMediaPlayer.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        ShadowMediaPlayer shadow = shadowOf((MediaPlayer) field.get(player));
        player.setSoundEnabled(false);
        // Sound off sets volume 0 and sound on sets 1, checked on the left and then the right
        // channel.
        assertEquals(0f, shadow.getLeftVolume(), 0);
        player.setSoundEnabled(true);
        assertEquals(1f, shadow.getRightVolume(), 0);
    }
}
