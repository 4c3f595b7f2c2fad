package com.cyvolio.cloud.model.protocol.playback;

import com.cyvolio.cloud.request.BaseRequest;

public final class PlaybackRequest extends BaseRequest {
    public PlaybackRequest() {
        super(null, null);
    }
}
