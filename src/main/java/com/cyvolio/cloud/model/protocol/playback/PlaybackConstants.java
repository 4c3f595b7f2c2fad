/*
 * An empty final class with no fields or methods.
 */
package com.cyvolio.cloud.model.protocol.playback;

public final class PlaybackConstants {
}
