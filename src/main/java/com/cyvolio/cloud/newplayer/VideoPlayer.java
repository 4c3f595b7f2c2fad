/*
 * Merges the kankan MediaPlayer's seven separate event listeners into one VideoPlayerListener.
 * setListener registers an adapter for each event, and the adapter forwards the event with this
 * VideoPlayer in place of the base MediaPlayer argument, so callers get the subclass without
 * casting.
 */
package com.cyvolio.cloud.newplayer;

import com.kankan.media.MediaPlayer;

/**
 * The player VodXLPlayerActivity drives: the kankan player's API, with its events handed to one
 * listener.
 */
public class VideoPlayer extends MediaPlayer {

	public interface VideoPlayerListener {
		void onVideoSizeChanged(VideoPlayer player, int width, int height);

		void onSeekComplete(VideoPlayer player);

		void onPrepared(VideoPlayer player);

		void onBufferingUpdate(VideoPlayer player, int percent);

		boolean onInfo(VideoPlayer player, int what, int extra);

		boolean onError(VideoPlayer player, int what, int extra);

		void onCompletion(VideoPlayer player);
	}

	/**
	 * Replaces whatever listener each of the seven events had, so calling it again rebinds all
	 * seven to the new listener.
	 */
	public void setListener(final VideoPlayerListener l) {
		// Inside the anonymous classes, this is the adapter itself, so the outer player is
		// captured here.
		final VideoPlayer self = this;
		setOnVideoSizeChangedListener(new OnVideoSizeChangedListener() {
			@Override
			public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
				l.onVideoSizeChanged(self, width, height);
			}
		});
		setOnSeekCompleteListener(new OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(MediaPlayer mp) {
				l.onSeekComplete(self);
			}
		});
		setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				l.onPrepared(self);
			}
		});
		setOnBufferingUpdateListener(new OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				l.onBufferingUpdate(self, percent);
			}
		});
		setOnInfoListener(new OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				// The listener's boolean goes straight back to the base player, so the listener
				// decides whether the event counts as handled.
				return l.onInfo(self, what, extra);
			}
		});
		setOnErrorListener(new OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				return l.onError(self, what, extra);
			}
		});
		setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				l.onCompletion(self);
			}
		});
	}
}
