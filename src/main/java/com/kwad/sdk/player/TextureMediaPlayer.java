/*
 * Adapts one Android MediaPlayer to the SDK's VideoPlayer interface, drawing video into a
 * TextureView. The constructor creates the player first and then waits for the view's surface
 * texture; once it is available, bindSurface wraps it in a Surface and attaches it to the player.
 * Buffering, completion, error, start and stop events go to the single listener set by
 * setPlayerListener, which must be set before setDataSource to receive onStart. A paused flag,
 * kept in step by start, pause and setDataSource, lets stop act on a paused player as well as a
 * playing one.
 */
package com.kwad.sdk.player;

import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.annotation.RequiresApi;
import android.view.Surface;
import android.view.TextureView;

import com.kwad.sdk.api.provider.VideoPlayer;

import java.io.File;
import java.io.IOException;

public class TextureMediaPlayer implements VideoPlayer {

	private TextureView textureView;
	private SurfaceTexture surfaceTexture;
	private Surface surface;
	private boolean paused;
	private MediaPlayer mediaPlayer;
	private VideoPlayer.Listener listener;

	@RequiresApi(api = 14)
	public TextureMediaPlayer(TextureView textureView) {
		// initPlayer runs before the texture listener is installed, so mediaPlayer already exists
		// when bindSurface calls setSurface.
		initPlayer();
		this.textureView = textureView;
		this.textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
			@Override
			public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
				bindSurface(surface);
			}

			@Override
			public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
			}

			@Override
			public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
				// Returning true lets the TextureView release the SurfaceTexture.
				return true;
			}

			@Override
			public void onSurfaceTextureUpdated(SurfaceTexture surface) {
			}
		});
	}

	@RequiresApi(api = 14)
	private void bindSurface(SurfaceTexture surface) {
		surfaceTexture = surface;
		// The new Surface is attached before the old one is released, so the player never holds a
		// released surface.
		Surface s = new Surface(surface);
		mediaPlayer.setSurface(s);
		if (this.surface != null) {
			this.surface.release();
		}
		this.surface = s;
	}

	private void initPlayer() {
		// The null check makes a repeated call keep the existing player and its listeners.
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setScreenOnWhilePlaying(true);
			mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
				@Override
				public void onBufferingUpdate(MediaPlayer mp, int percent) {
					if (listener != null) {
						listener.onBufferingUpdate(TextureMediaPlayer.this, percent);
					}
				}
			});
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					if (listener != null) {
						listener.onCompletion(TextureMediaPlayer.this);
					}
				}
			});
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					if (listener != null) {
						listener.onError(TextureMediaPlayer.this, what, extra);
					}
					// Returning true marks the error as handled, so MediaPlayer does not also call
					// the completion listener.
					return true;
				}
			});
		}
	}

	private void mute() {
		mediaPlayer.setVolume(0f, 0f);
	}

	private void unmute() {
		mediaPlayer.setVolume(1f, 1f);
	}

	@Override
	public void seekTo(long time, MediaPlayer.OnSeekCompleteListener listener) {
		// MediaPlayer seeks in milliseconds as an int. The given seek listener replaces any
		// previously set one.
		mediaPlayer.seekTo((int) time);
		mediaPlayer.setOnSeekCompleteListener(listener);
	}

	@Override
	public void setPlayerListener(VideoPlayer.Listener listener) {
		this.listener = listener;
	}

	/**
	 * Resets, loads, prepares synchronously on the calling thread and starts, all in one call.
	 * onStart fires only after start; an IOException is logged and sent to the listener's onError.
	 */
	@Override
	public void setDataSource(File file) {
		try {
			// Reset returns the player to its idle state so a new source can be set whatever it
			// was doing. paused is cleared for the new playback.
			mediaPlayer.reset();
			paused = false;
			mediaPlayer.setDataSource(file.getAbsolutePath());
			mediaPlayer.prepare();
			mediaPlayer.start();
			if (listener != null) {
				listener.onStart(this);
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError(this, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
			}
		}
	}

	@Override
	public void setDataSource(String path) {
		try {
			mediaPlayer.reset();
			paused = false;
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
			mediaPlayer.start();
			if (listener != null) {
				listener.onStart(this);
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError(this, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
			}
		}
	}

	@Override
	public void setSoundEnabled(boolean enabled) {
		// Sets both channels to full volume (1.0) or silence (0.0); muting does not pause
		// playback.
		if (enabled) {
			unmute();
		} else {
			mute();
		}
	}

	@Override
	public boolean isPlaying() {
		return mediaPlayer.isPlaying();
	}

	/**
	 * Does nothing unless playing or paused. After a stop the player is reset and needs a new data
	 * source before start.
	 */
	@Override
	public void stop() {
		if (!mediaPlayer.isPlaying() && !paused){
			return;
		}
		paused = false;
		mediaPlayer.stop();
		mediaPlayer.reset();
		if (listener != null){
			listener.onStop(this);
		}
	}

	@Override
	public void setLooping(boolean looping) {
		mediaPlayer.setLooping(looping);
	}

	@Override
	public void release() {
		// After release the MediaPlayer cannot be used again, so this object must not be reused.
		mediaPlayer.release();
		if (surface != null) {
			surface.release();
		}
	}

	@Override
	public void pause() {
		mediaPlayer.pause();
		// Recorded so that stop still works while paused, since isPlaying then returns false.
		paused = true;
	}

	@Override
	public void start() {
		mediaPlayer.start();
		paused = false;
	}

	@Override
	public int getVideoWidth() {
		return mediaPlayer.getVideoWidth();
	}

	@Override
	public int getVideoHeight() {
		return mediaPlayer.getVideoHeight();
	}

	@Override
	public long getDuration() {
		// Duration and position are in milliseconds, widened from MediaPlayer's int values.
		return mediaPlayer.getDuration();
	}

	@Override
	public long getCurrentPosition() {
		return mediaPlayer.getCurrentPosition();
	}
}
