/*
 * Shows a centered overlay while the user drags horizontally to seek. Accumulated drag becomes a
 * target time, and the overlay shows that target, the offset from where the seek began, and a
 * forward or rewind indicator. A caller is expected to call startSeek with the current position
 * and duration, feed drag deltas to seekByDistance, and read the target back from finishSeek,
 * which also clears the state. Visibility changes go through a Handler. Each update shows the
 * overlay and schedules an immediate hide one second later, while hideView can instead fade it for
 * 300 ms before it goes away.
 */
package com.cyvolio.video.business.player.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.player.util.TimeUtil;

public class GestureSeekView extends RelativeLayout {
    
    private Context context;
    
    private final static int SHOW_VIEW = 0;
    private final static int HIDE_VIEW = 1;

    private TextView fastForwardView;
    private TextView rewindView;
    private TextView currentTimeView;
    private TextView stateTimeView;

    private float touchSlop;
    private Animation hideAnimation;

    private final static int SEEK_NONE = 0;
    private final static int SEEK_FORWARD = 1;
    private final static int SEEK_REWIND = 2;

    /**
     * Direction last shown, so seekByDistance swaps the forward and rewind indicators only when
     * the direction changes, not on every update.
     */
    private volatile int seekState = SEEK_NONE;

    /**
     * All three positions are -1 outside a seek; startSeek sets them and finishSeek puts them
     * back.
     */
    private int startPosition = -1; // in milliseconds
    private int duration = -1; // in milliseconds
    private int seekPosition = -1; // in milliseconds

    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that created
     * the view; visibility is changed by posting SHOW_VIEW and HIDE_VIEW here rather than
     * directly.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            boolean immediately = false;
            switch (msg.what) {
                case SHOW_VIEW:
                    // Ends a fade still running, so its end cannot hide the view shown again.
                    clearAnimation();
                    setVisibility(View.VISIBLE);
                    break;
                case HIDE_VIEW:
                    clearAnimation();
                    // An arg1 of 100 sets GONE at once; any other value fades first and leaves
                    // GONE to the animation listener.
                    if (msg.arg1 == 100) {
                        immediately = true;
                    }
                    if (immediately)
                        setVisibility(View.GONE);
                    else
                        startAnimation(hideAnimation);
                default:
                    break;
            }

        }

    };

    public GestureSeekView(Context context) {
        super(context);
        setupView(context);
    }

    public GestureSeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    public GestureSeekView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupView(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        // seekByDistance uses these children, so it relies on this lookup having run once
        // inflation finishes.
        fastForwardView = (TextView) findViewById(R.id.tv_seek_state_fastforward);
        rewindView = (TextView) findViewById(R.id.tv_seek_state_rewind);
        currentTimeView = (TextView) findViewById(R.id.tv_seek_current_time);
        stateTimeView = (TextView) findViewById(R.id.tv_seek_state_time);
    }
    
    private void setupView(Context c) {
        context = c;
        // Inflated without a parent and then added with WRAP_CONTENT params centered in this
        // layout, so the content sits in the middle whatever this view's size.
        View view = LayoutInflater.from(context).inflate(R.layout.player_gesture_seek_view, null);
        android.widget.RelativeLayout.LayoutParams params1 = new android.widget.RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(view, params1);
        
        // Device touch slop in pixels; seekByDistance waits until the summed drag reaches it
        // before moving the target.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // Fades only to half opacity; the view disappears when the listener sets GONE at the end
        // of the 300 ms.
        hideAnimation = new AlphaAnimation(1f, 0.5f);
        hideAnimation.setInterpolator(new AccelerateInterpolator());
        hideAnimation.setDuration(300);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {
                
            }

            public void onAnimationRepeat(Animation animation) {
                
            }

            public void onAnimationEnd(Animation animation) {
                setVisibility(View.GONE);
            }

        });
    }

    /**
     * Horizontal drag in pixels not yet turned into time; cleared after each applied update and by
     * finishSeek.
     */
    private float accumulatedDelta = 0;

    /**
     * Small deltas are summed until they reach touchSlop and then converted together, so slow
     * drags still move the position. Needs startSeek first: with the positions at -1, every result
     * ends at 0, because a positive target meets an upper limit of -2001 and is set to 0.
     */
    public void seekByDistance(float deltaX, float screenWidth) {
        accumulatedDelta += deltaX;
        // Example: on a 1080 px wide screen a 27 px drag adds 27 / 1080 * 120000 = 3000 ms; the
        // int compound assignment drops any fraction of the sum.
        if (Math.abs(accumulatedDelta) >= touchSlop) {
            // a swipe over the full width moves the position by two minutes
            seekPosition += (accumulatedDelta / screenWidth) * 120000.0F;
            // Direction is judged against the start of the seek, not the previous update, so
            // dragging back past the start switches to rewind; a target equal to the start counts
            // as rewind.
            if (seekPosition > startPosition) {
                if (seekState != SEEK_FORWARD) {
                    seekState = SEEK_FORWARD;
                    if (rewindView.getVisibility() == View.VISIBLE) {
                        rewindView.setVisibility(View.INVISIBLE);
                    }
                    if (fastForwardView.getVisibility() != View.VISIBLE) {
                        fastForwardView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (seekState != SEEK_REWIND) {
                    seekState = SEEK_REWIND;
                    if (fastForwardView.getVisibility() == View.VISIBLE) {
                        fastForwardView.setVisibility(View.INVISIBLE);
                    }
                    if (rewindView.getVisibility() != View.VISIBLE) {
                        rewindView.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Example with a duration of 60000: the target stays within 0..58000; a duration of
            // 2000 or less pins every target to 0.
            if (seekPosition <= 0) {
                seekPosition = 0;
            } else {
                // keep the target at least two seconds before the end
                int uplimit = duration - 2000;
                if (uplimit <= 0) {
                    seekPosition = 0;
                } else {
                    if (seekPosition >= uplimit) {
                        seekPosition = uplimit;
                    }
                }
            }
            currentTimeView.setText(TimeUtil.formatTime(seekPosition, TimeUtil.DEFAULT_FORMAT));
            // Offset from where the seek began, shown without a sign because the indicator already
            // gives the direction.
            stateTimeView.setText(TimeUtil.formatTime(Math.abs(seekPosition - startPosition), TimeUtil.MINUTE_FORMAT));
            accumulatedDelta = 0;

            // Each applied update restarts the one-second window before the overlay hides.
            showTemporarily();
        }
    }

    /**
     * Arguments outside 0 <= startPosition <= duration are ignored and leave the previous state in
     * place; accumulatedDelta is not cleared here.
     */
    public void startSeek(int startPosition, int duration) {
        if (startPosition >= 0 && duration >= 0 && startPosition <= duration) {
            this.startPosition = startPosition;
            this.duration = duration;
            this.seekPosition = startPosition;
            seekState = SEEK_NONE;
        }
    }

    /**
     * Returns the last target. That is startPosition if no update was applied since startSeek, or
     * -1 when no seek was started. Then it restores every field to its idle value.
     */
    public int finishSeek() {
        int result = seekPosition;
        accumulatedDelta = 0;
        startPosition = -1;
        duration = -1;
        seekPosition = -1;
        seekState = SEEK_NONE;
        return result;
    }

    private void showTemporarily() {
        showAndHideAfter(1000);
    }

    /**
     * SHOW_VIEW is queued first, and removing HIDE_VIEW then cancels an earlier scheduled hide, so
     * repeated calls push the hide back. The scheduled hide carries arg1 100 and skips the fade; a
     * duration of 0 or less leaves the view shown.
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

    /**
     * During a fade the view is still VISIBLE, so this returns true until the animation ends.
     */
    public boolean isVisible() {
        return getVisibility() == View.VISIBLE;
    }

}
