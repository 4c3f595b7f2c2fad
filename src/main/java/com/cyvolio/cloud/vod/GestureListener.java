package com.cyvolio.cloud.vod;

/**
 * Gestures on the player surface, as {@link TouchListenerProxy} reads them. Scroll deltas are the
 * totals since the gesture started, in pixels.
 */
public interface GestureListener {
    void onSingleTap();

    void onDoubleTap();

    void onGestureStart(TouchGesture type);

    void onGestureEnd(TouchGesture type);

    void onSeekScroll(float fTotalDeltaX, float fTotalDeltaY);

    void onBrightnessScroll(float fTotalDeltaX, float fTotalDeltaY);

    void onVolumeScroll(float fTotalDeltaX, float fTotalDeltaY);
}
