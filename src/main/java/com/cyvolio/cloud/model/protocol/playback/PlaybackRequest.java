/*
 * BaseRequest subclass whose no-argument constructor passes null for both superclass arguments.
 */
package com.cyvolio.cloud.model.protocol.playback;

import com.cyvolio.cloud.net.BaseRequest;

public final class PlaybackRequest extends BaseRequest {
    public PlaybackRequest() {
        super(null, null);
    }
}
