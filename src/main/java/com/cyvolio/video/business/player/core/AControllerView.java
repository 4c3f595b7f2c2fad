/*
 * Overlays playback controls that subclasses lay out, and turns touches into show or hide, play or
 * pause, seeking, volume and brightness. After inflation, initViews then bindListeners run, and
 * attach must be called before gestures work, because until then touches go to the plain
 * RelativeLayout handling. One main-thread handler runs two runnables: a hide timer, and a
 * progress loop that lasts only while the controls are showing. A swipe's kind is fixed by its
 * first scroll step and kept until the finger lifts, when a pending seek is handed to the player.
 */
package com.cyvolio.video.business.player.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.cyvolio.video.business.player.audio.IAudioManager;
import com.cyvolio.video.business.player.audio.SystemAudioManager;
import com.cyvolio.video.business.player.data.IPlayerVideoList;
import com.cyvolio.video.business.player.view.GestureLightView;
import com.cyvolio.video.business.player.view.GestureSeekView;
import com.cyvolio.video.business.player.view.GestureVolumeView;

/**
 * The controls over a playing video: shown on a tap and hidden again after a while, a double tap
 * plays or pauses, swipes seek (across), set the volume (up and down on the right) or the
 * brightness (on the left). While locked only the lock shows. Subclasses lay out the panels.
 */
public abstract class AControllerView extends RelativeLayout {

    /** How long the controls stay after show(). */
    public static final int DEFAULT_TIMEOUT = 5000;

    /**
     * Period in ms of the progress loop: refreshProgress runs about twice a second while the
     * controls show.
     */
    private static final int PROGRESS_INTERVAL = 500;

    protected Activity host;
    protected IPlayer player;
    protected IPlayerVideoList playlist;
    protected final Handler handler = new Handler();

    protected GestureLightView gestureLightView;
    protected GestureVolumeView gestureVolumeView;
    protected GestureSeekView gestureSeekView;

    private IAudioManager audioManager;
    private GestureDetector gestureDetector;
    /**
     * Read by the progress loop each round, so clearing it stops the loop even if a post is still
     * queued.
     */
    private boolean showing;
    private boolean controllerLocked;
    private boolean progressTrackingTouch;

    /**
     * The swipe in progress, chosen at its first scroll step and cleared to GESTURE_NONE on
     * ACTION_UP or ACTION_CANCEL.
     */
    private static final int GESTURE_NONE = 0, GESTURE_SEEK = 1, GESTURE_VOLUME = 2, GESTURE_LIGHT = 3;
    private int gesture = GESTURE_NONE;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * Reschedules itself only while showing and a player is attached; hide removes it, and show
     * restarts it.
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (showing && player != null) {
                refreshProgress();
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public AControllerView(Context context) {
        super(context);
    }

    public AControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AControllerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    abstract void initViews();

    abstract void bindListeners();

    abstract void toggleControllerVisibility();

    abstract void hideController();

    abstract void refreshProgress();

    abstract void togglePlayPause();

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        bindListeners();
    }

    /** Joins the controls to the screen, the player and its list. */
    public void attach(Activity host, IPlayer player, IPlayerVideoList playlist) {
        this.host = host;
        this.player = player;
        this.playlist = playlist;
        audioManager = new SystemAudioManager(getContext());
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true claims ACTION_DOWN, so the view keeps receiving the rest of the
                // gesture.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Not blocked by the lock, so a tap can still bring up the lock control while
                // locked.
                if (showing) {
                    hide();
                } else {
                    show();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!controllerLocked) {
                    togglePlayPause();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Swipes are ignored while locked, and e1, the touch's start event, can be null.
                if (controllerLocked || e1 == null) {
                    return false;
                }
                onScrollGesture(e1, distanceX, distanceY);
                return true;
            }
        });
    }

    /**
     * Picks the gesture from the first step: for distanceX 12 and distanceY 5 it seeks. Otherwise,
     * on a 1080-wide view, a start at x 800 (over 540) sets volume and a start at x 300 sets
     * brightness.
     */
    private void onScrollGesture(MotionEvent start, float distanceX, float distanceY) {
        float width = getWidth();
        float height = getHeight();
        if (gesture == GESTURE_NONE) {
            if (Math.abs(distanceX) > Math.abs(distanceY)) {
                gesture = GESTURE_SEEK;
                gestureSeekView.startSeek((int) player.getCurrentPosition(), (int) player.getDuration());
            } else if (start.getX() > width / 2) {
                gesture = GESTURE_VOLUME;
                gestureVolumeView.reset();
            } else {
                gesture = GESTURE_LIGHT;
            }
        }
        if (gesture == GESTURE_SEEK) {
            // distanceX is the previous x minus the current one, so it is negated to make a swipe
            // to the right move forward.
            gestureSeekView.seekByDistance(-distanceX, width);
        } else if (gesture == GESTURE_VOLUME) {
            gestureVolumeView.adjustVolumeByDistance(distanceY, height, audioManager);
        } else if (gesture == GESTURE_LIGHT) {
            gestureLightView.adjustLightByDistance(distanceY, height, host);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector == null) {
            return super.onTouchEvent(event);
        }
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // The seek view only previews during the swipe; the player seeks once, on release, and a
        // negative result means no seek.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (gesture == GESTURE_SEEK) {
                int position = gestureSeekView.finishSeek();
                if (position >= 0) {
                    player.seekTo(position);
                }
            }
            gesture = GESTURE_NONE;
        }
        // Falls back to the layout's own handling when the detector does not consume the event.
        return handled || super.onTouchEvent(event);
    }

    /** Shows the controls for DEFAULT_TIMEOUT. */
    public void show() {
        show(DEFAULT_TIMEOUT);
    }

    /** Shows the controls; they hide after timeout ms, or stay while timeout is 0. */
    public void show(int timeout) {
        // showing is set before the loop is posted because the loop checks it; removing first
        // keeps a single progress loop running.
        showing = true;
        toggleControllerVisibility();
        handler.removeCallbacks(progressRunnable);
        handler.post(progressRunnable);
        handler.removeCallbacks(hideRunnable);
        // Each call restarts the hide timer: show(3000) after show() hides 3 s after the second
        // call. A timeout of 0 or less posts no timer.
        if (timeout > 0) {
            handler.postDelayed(hideRunnable, timeout);
        }
    }

    public void hide() {
        // Both runnables are cancelled before hideController, so no queued refresh or second hide
        // runs afterwards.
        handler.removeCallbacks(hideRunnable);
        handler.removeCallbacks(progressRunnable);
        showing = false;
        hideController();
    }

    public boolean isShowing() {
        return showing;
    }

    public void setControllerLock(boolean locked) {
        controllerLocked = locked;
    }

    public boolean isControllerLocked() {
        return controllerLocked;
    }

    public void setVideoProgressTrackingTouch(boolean tracking) {
        progressTrackingTouch = tracking;
    }

    public boolean isVideoProgressTrackingTouch() {
        return progressTrackingTouch;
    }

    /** Full-screen play hides the system bars again when the controls hide. */
    protected boolean shouldHideSystemUi() {
        // True only while a host is attached and not finishing.
        return host != null && !host.isFinishing();
    }
}
