package com.cyvolio.cloud.vod;

/**
 * While a finger is on the volume bar its auto-hide waits, as the bottom bar's does; lifting the
 * finger starts the wait again.
 */
final class RightBarTouchListener extends BottomBarTouchListener {

    RightBarTouchListener(VodPlayerView view) {
        super(view);
    }
}
