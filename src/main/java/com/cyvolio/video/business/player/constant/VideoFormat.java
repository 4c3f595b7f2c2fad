package com.cyvolio.video.business.player.constant;

import java.util.Locale;

/**
 * Container formats of the play addresses.
 */
public enum VideoFormat {
    MP4, FLV;

    /** The format as the play-address requests name it: "mp4", "flv". */
    public String getVodType() {
        return name().toLowerCase(Locale.US);
    }
}
