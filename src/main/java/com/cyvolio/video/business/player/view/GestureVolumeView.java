/*
 * Shows a centered volume overlay and changes the music stream volume through an IAudioManager as
 * the user drags vertically. adjustVolumeByDistance turns the drag into a fraction of screen
 * height and moves the stream index one step at a time once enough fraction builds up. It also
 * draws a 0 to 14 level that includes the partial step. Each update shows the view through a
 * Handler and schedules an immediate hide after one second. The hidePending flag lets only a fade
 * started by a hide set GONE at its end, and reset clears the drag state between gestures.
 */
package com.cyvolio.video.business.player.view;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.player.audio.IAudioManager;

public class GestureVolumeView extends RelativeLayout {
    
    private Context context;
    
    private ImageView volumeLevelIcon;
    private ImageView volumeProgressView;
    
    private final static int SHOW_VIEW = 0;
    private final static int HIDE_VIEW = 1;

    private Animation hideAnimation;

    /**
     * True only while a fade started by HIDE_VIEW runs; SHOW_VIEW clears it, so a fade that ends
     * after a new show does not hide the view.
     */
    private boolean hidePending = false;
    
    private Handler handler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            boolean immediately = false;
            switch (msg.what) {
                case SHOW_VIEW:
                    hidePending = false;
                    clearAnimation();
                    setVisibility(View.VISIBLE);
                    break;
                case HIDE_VIEW:
                    clearAnimation();
                    // An arg1 of 100 sets GONE at once; otherwise the fade runs and onAnimationEnd
                    // hides the view only if hidePending still holds.
                    if (msg.arg1 == 100) {
                        immediately = true;
                    }
                    if (immediately)
                        setVisibility(View.GONE);
                    else {
                        hidePending = true;
                        startAnimation(hideAnimation);
                    }
                default:
                    break;
            }
        }
        
    };
    
    /**
     * Vertical drag in pixels not yet applied; reset after each applied update.
     */
    private float accumulatedDelta = 0;

    /**
     * Applied drag, as a fraction of screen height, that has not yet moved the index by a step;
     * kept across updates until a step is taken or reset is called.
     */
    private float stepRemainder = 0;

    public GestureVolumeView(Context context) {
        super(context);
        setupView(context);
    }

    public GestureVolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    public GestureVolumeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupView(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        // updateVolumeLevel draws through volumeProgressView, so adjustVolumeByDistance needs this
        // lookup to have run.
        volumeLevelIcon = (ImageView) findViewById(R.id.iv_volume_level);
        volumeProgressView = (ImageView) findViewById(R.id.iv_volume_progress_level);
        
    }
    
    private void setupView(Context c) {
        context = c;
        // Added with WRAP_CONTENT params centered in this layout, so the content sits in the
        // middle whatever this view's size.
        View view = LayoutInflater.from(context).inflate(R.layout.player_gesture_volume_view, null);
        android.widget.RelativeLayout.LayoutParams params1 = new android.widget.RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(view, params1);
        
        hideAnimation = new AlphaAnimation(1f, 0.5f);
        hideAnimation.setInterpolator(new AccelerateInterpolator());
        hideAnimation.setDuration(300);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {
                
            }

            public void onAnimationRepeat(Animation animation) {
                
            }

            public void onAnimationEnd(Animation animation) {
                if (hidePending) {
                    hidePending = false;
                    setVisibility(View.GONE);
                }
            }

        });
    }
    
    /**
     * A step is applied once |accumulated| reaches 1% of screenHeight, for example 19.2 px on
     * 1920. That fraction of the height builds up in stepRemainder. The index moves by exactly
     * one, and stepRemainder resets, only when stepRemainder strictly exceeds 1 / getStreamMaxVolume(...). With 15
     * that is about 0.0667, or about 128 px of 1920.
     */
    public void adjustVolumeByDistance(float deltaY, float screenHeight, IAudioManager audioManager) {
        accumulatedDelta += deltaY;
        // Size of one index step as a fraction of full volume: 1/15 for a maximum of 15.
        float minStep = 1.0f / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (Math.abs(accumulatedDelta) >= screenHeight / 100f) {
            stepRemainder += accumulatedDelta / screenHeight;
            int volumeIndex = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int maxVolumeIndex = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // The displayed level starts from the real index and adds the partial swipe, so the
            // bar moves between steps. Example with max 15, index 7 and stepRemainder 0.07:
            // current is 0.4667 + 0.07 = 0.5367 while the index goes to 8.
            float current = (float) volumeIndex / (float) maxVolumeIndex;
            current += stepRemainder;

            // change the stream volume by one step once the swipe exceeds one step
            if (stepRemainder > 0 && stepRemainder > minStep) {
                volumeIndex = volumeIndex + 1;
                stepRemainder = 0;
            } else if (stepRemainder < 0 && stepRemainder < -minStep) {
                volumeIndex = volumeIndex - 1;
                stepRemainder = 0;
            } else {
                // do nothing
            }
            // Index and level are clamped separately, to 0..max and 0..1. At a limit the remainder
            // still resets after a step, so pushing past full volume stores no extra drag.
            if (volumeIndex < 0) {
                volumeIndex = 0;
            } else if (volumeIndex > maxVolumeIndex) {
                volumeIndex = maxVolumeIndex;
            }
            if (current < 0) {
                current = 0;
            } else if (current > 1) {
                current = 1;
            }
            // Written on every applied update, even when the index did not change.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeIndex, 0);
            updateVolumeLevel(current);
            
            accumulatedDelta = 0;
        }
    }
    
    /**
     * Call between gestures so a partial step or leftover pixels from the last drag do not carry
     * into the next one.
     */
    public void reset() {
        accumulatedDelta = 0;
        stepRemainder = 0;
    }
    
    private void updateVolumeLevel(float level) {
        // Maps 0..1 to image levels 0..14 by truncation: 0.5367 gives 7, and only a full 1.0 gives
        // 14.
        int progress = (int) (level * 14.0F);
        if (progress < 0) {
            progress = 0;
        } else if (progress > 14) {
            progress = 14;
        }
        volumeProgressView.setImageLevel(progress);
        showTemporarily();
    }
    
    private void showTemporarily() {
        showAndHideAfter(1000);
    }

    /**
     * Removing HIDE_VIEW after queueing SHOW_VIEW cancels an earlier scheduled hide, so each
     * update restarts the one-second window. That hide carries arg1 100 and so skips the fade.
     */
    private void showAndHideAfter(int duration) {
        handler.sendEmptyMessage(SHOW_VIEW);
        handler.removeMessages(HIDE_VIEW);
        if (duration > 0) {
            Message msg = handler.obtainMessage(HIDE_VIEW);
            msg.arg1 = 100;
            handler.sendMessageDelayed(msg, duration);
        }
    }
    
    /**
     * Without immediately the view fades for 300 ms before going GONE; hides already scheduled
     * stay queued.
     */
    public void hideView(boolean immediately) {
        Message msg = handler.obtainMessage(HIDE_VIEW);
        if (immediately) {
            msg.arg1 = 100;
        }
        handler.sendMessage(msg);
    }
    
    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }
    
}
