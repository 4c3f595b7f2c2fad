/*
 * An interface that declares no methods or constants.
 */
package com.cyvolio.cloud.model.protocol.playback;

public interface PlaybackStateChecker {
}
