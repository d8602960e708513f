/*
 * Holds playback options built through a fluent Builder. Unset options default to a null title, no
 * autoplay and sound on.
 */
package com.kwad.sdk.player;

import java.io.Serializable;

public class MediaConfig implements Serializable{

	public String title;
	public boolean autoPlay;
	public boolean muted;

	private MediaConfig(Builder builder) {
		this.title = builder.title;
		this.autoPlay = builder.autoPlay;
		this.muted = builder.muted;
	}

	public static class Builder {

		private String title;
		private boolean autoPlay;
		private boolean muted;

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setAutoPlay(boolean autoPlay) {
			this.autoPlay = autoPlay;
			return this;
		}

		/**
		 * Copies the builder's current values, so one builder can produce several configs.
		 */
		public MediaConfig build(){
			return new MediaConfig(this);
		}

		public Builder setMuted(boolean muted) {
			this.muted = muted;
			return this;
		}
	}
}
