/*
 * Two-valued outcome enum with constants success and failed.
 */
package com.cyvolio.cloud.model.protocol.playback;

public enum ResultStatus {
    success, failed
}
