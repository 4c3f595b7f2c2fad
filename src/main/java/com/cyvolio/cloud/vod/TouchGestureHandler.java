/*
 * Turns touch gestures on the video into seeking, brightness and volume changes. onGestureStart
 * captures baselines (position and duration, screen brightness, stream volume) and per-pixel steps
 * from the screen size; the scroll callbacks add scaled deltas to those baselines and clamp them;
 * onGestureEnd commits a seek and hides the center view. Both lock states block scroll and end
 * handling, and the button lock turns a gesture start or double tap into a control-bar toggle.
 */
package com.cyvolio.cloud.vod;

import android.media.AudioManager;

final class TouchGestureHandler implements GestureListener {
	final VodPlayerActivity activity;
	private float screenHeight;
	private float screenWidth;
	/**
	 * -1 in either seek field means no baseline; onSeekScroll and onGestureEnd then ignore the
	 * gesture.
	 */
	private int seekPosition;// unit: ms  
	private int seekDuration;// unit: ms  
	/**
	 * Zero means not yet read; once a scroll sets it, the clamp keeps it at 1 or more, so later
	 * gestures reuse it instead of rereading it.
	 */
	private float brightness;
	private float maxVolume;
	private float volume;
	private float seekStepPerPixel;
	private float volumeStepPerPixel;
	private float brightnessStepPerPixel;
	private AudioManager audioManager;
	
	 TouchGestureHandler(VodPlayerActivity activity){
		 this.activity = activity;

		 seekPosition = -1;
		 seekDuration = -1;
		 brightness = 0;
		 maxVolume = 0;
		 volume = 0;
		 seekStepPerPixel = 0;
		 volumeStepPerPixel = 0;
		 brightnessStepPerPixel = 0;
		 audioManager = null;
	}
	 
		@Override
		public void onSingleTap() {
			VodPlayerActivity.LOG("onSingleTap");
			if(null != activity.mVodPlayerView) {
				activity.mVodPlayerView.switchControlBarVisibleAutoHide();
			}
		}

		@Override
		public void onSeekScroll(float fTotalDeltaX, float fTotalDeltaY) {
			if (activity.mVodPlayerView.getLockState() == LockState.Locking_LockButton
					|| activity.mVodPlayerView.getLockState() == LockState.Locking_LockBottomBar
					|| seekPosition == -1 || seekDuration == -1) {
				return;
			}
			// A full-width swipe moves 20% of the duration: 600000 ms over 1000 px gives 120 ms
			// per pixel, so 100 px adds 12000 ms; the int field drops the fraction.
			float delta = (fTotalDeltaX - fTotalDeltaY) * seekStepPerPixel;
			VodPlayerActivity.LOG("SurfaceViewTouchListener delta : " + delta);
			seekPosition += delta;

			// The result is kept in the range 0 to the duration.
			if (seekPosition < 0) {
				seekPosition = 0;
			} 

			if (seekPosition > seekDuration) {
				seekPosition = seekDuration;
			}
			activity.mVodPlayerView.updateCenterProgressWithText(seekPosition);
		}

		@Override
		public void onGestureStart(TouchGesture type) {
			VodPlayerActivity.LOG("onGestureStart");
			if (null == activity.mVodPlayerView) {
				return;
			}

			if (activity.mVodPlayerView.getLockState() == LockState.Locking_LockButton) {
				activity.mVodPlayerView.switchControlBarVisibleAutoHide();
				return;
			} else if (activity.mVodPlayerView.getLockState() == LockState.Locking_LockBottomBar) {
				//do nothing
				return;
			}


			activity.mVodPlayerView.hideControlBar(false);

			screenHeight = (float)activity.getScreenHeight(activity);
			screenWidth = (float)activity.getScreenWidth(activity);

			if (type == TouchGesture.touch_moveHorizontal) {
				// Reset first, so a missing player or a failing call leaves seeking off for this
				// gesture while isSeeking is still set.
				seekPosition = -1;     
				seekDuration = -1;
				activity.isSeeking = true;

				if (null != activity.mMediaPlayer) {
					try {
						seekPosition = activity.mMediaPlayer.getCurrentPosition();
						seekDuration = activity.mMediaPlayer.getDuration();
						seekStepPerPixel = ((float)seekDuration * 0.2f) / screenWidth;
						activity.mVodPlayerView.showCenterProgressWithTextView(seekPosition, seekDuration);
					} catch (Exception e) {
						VodPlayerActivity.LOG(e.getMessage());
						e.printStackTrace();
					}
				}
			} else if (type == TouchGesture.touch_moveVerticalLeft) {
				if (brightness == 0) { 
					brightness = VodPlayerActivity.getScreenBrightness(activity);
					// A full-height drag spans 0 to 255; 1080 px gives about 0.236 per pixel.
					brightnessStepPerPixel = 255f / screenHeight;	
					VodPlayerActivity.LOG("SurfaceViewTouchListener mBrightnessStepPerPix:" + brightnessStepPerPixel);
				}
				activity.mVodPlayerView.showCenterProgressView(CenterProgressType.CenterProgress_Brightness, (int)brightness, 255);
				VodPlayerActivity.LOG("Brightness init: " + brightness);
			} else if (type == TouchGesture.touch_moveVerticalRight) {
				if (null == audioManager) {
					// The AudioManager and maximum are fetched once; the current volume is reread
					// at every start.
					audioManager = (AudioManager) activity.getSystemService(VodPlayerActivity.AUDIO_SERVICE);
					maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
					volumeStepPerPixel = maxVolume / screenHeight;
					VodPlayerActivity.LOG("SurfaceViewTouchListener mVolumeStepPerPix:" + volumeStepPerPixel);
				}
				volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				// Maps volume onto the bar range, so 7 of 15 becomes 7/15 of
				// AUDIO_PROGRESS_BAR_MAX.
				activity.mCurAudioProgress = (int)(volume / maxVolume * VodPlayerActivity.AUDIO_PROGRESS_BAR_MAX);
				activity.mVodPlayerView.showCenterProgressView(CenterProgressType.CenterProgress_Volume,
						activity.mCurAudioProgress, VodPlayerActivity.AUDIO_PROGRESS_BAR_MAX);
				VodPlayerActivity.LOG("Audio init: cur " + volume + " max " + maxVolume);
			}
		}

		@Override
		public void onGestureEnd(TouchGesture type) {
			VodPlayerActivity.LOG("onGestureEnd");
			if (activity.mVodPlayerView.getLockState() == LockState.Locking_LockButton
					|| activity.mVodPlayerView.getLockState() == LockState.Locking_LockBottomBar) {
				return ;
			}
			
			// With the center view hidden, the gesture ends without a seek.
			if(activity.mVodPlayerView.isCenterProgressViewShown() == false) {
				return ;
			}
			
			if (type == TouchGesture.touch_moveHorizontal) {
				// A seek is committed only when both baselines were captured.
				if (seekPosition != -1 && seekDuration != -1) {
					activity.seekToPlayer(seekPosition);
				}
			} else if (type == TouchGesture.touch_moveVerticalLeft) {

			} else if (type == TouchGesture.touch_moveVerticalRight) {	

			}
			activity.mVodPlayerView.hideCenterProgressView();
		}

		@Override
		public void onDoubleTap() {
			VodPlayerActivity.LOG("onDoubleTap");
			if(null != activity.mVodPlayerView) { 
                if (activity.mVodPlayerView.getLockState() == LockState.Locking_LockButton) {
                    activity.mVodPlayerView.switchControlBarVisibleAutoHide();
                } else {
                    activity.changeVideoScreenSize();
                }
			}
		}

		@Override
		public void onBrightnessScroll(float fTotalDeltaX, float fTotalDeltaY) {
			if (activity.mVodPlayerView.getLockState() == LockState.Locking_LockButton
					|| activity.mVodPlayerView.getLockState() == LockState.Locking_LockBottomBar) {
				return;
			}
			// Uses Y minus X, the reverse of seek, and clamps to 1..255.
			brightness += (fTotalDeltaY - fTotalDeltaX) * brightnessStepPerPixel;

			if (brightness < 1) {
				brightness = 1;
			}

			if (brightness > 255) {
				brightness = 255;
			}

			VodPlayerActivity.setScreenBrightness((int)brightness, activity);
			activity.mVodPlayerView.updateCenterProgressView((int)brightness);
		}

		@Override
		public void onVolumeScroll(float fTotalDeltaX, float fTotalDeltaY) {
			if (activity.mVodPlayerView.getLockState() == LockState.Locking_LockButton
					|| activity.mVodPlayerView.getLockState() == LockState.Locking_LockBottomBar) {
				return;
			}
			// The float accumulates small drags before clamping to 0..max; only the progress
			// values are updated here, with no direct AudioManager call.
			volume += (fTotalDeltaY - fTotalDeltaX) * volumeStepPerPixel;
			if (volume < 0) {
				volume = 0;
			}

			if (volume > maxVolume) {
				volume = maxVolume;
			}
			activity.mCurAudioProgress =  (int)(volume / maxVolume * VodPlayerActivity.AUDIO_PROGRESS_BAR_MAX);
			activity.mVodPlayerView.setVolProgress(activity.mCurAudioProgress);
			activity.mVodPlayerView.updateCenterProgressView(activity.mCurAudioProgress);			
			VodPlayerActivity.LOG("Audio mCurAudio : " + volume);
		}
	}
