/*
 * Callback that ShakeDetector invokes once for each detected shake.
 */
package com.cyvolio.cloud.frame.entertainment.guess;

public interface OnShakeListener {
    void onShake();
}
