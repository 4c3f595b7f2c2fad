package com.cyvolio.cloud.vod;

/**
 * A drag on the player: sideways seeks; up or down on the left half sets brightness, on the right
 * half volume.
 */
public enum TouchGesture {
    touch_moveHorizontal,
    touch_moveVerticalLeft,
    touch_moveVerticalRight
}
