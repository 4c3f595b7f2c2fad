package com.cyvolio.video.business.player.util;

import com.cyvolio.video.business.player.constant.VideoStream;
import com.cyvolio.video.business.player.data.IPlayerVideoItem;

/**
 * Rules the player's controls share.
 */
public class PlayerUtil {

    /** Whether playing the item reads the network (anything not in a file on the phone). */
    public static boolean needsNetwork(IPlayerVideoItem item) {
        return item != null && item.getStream() != VideoStream.LOCAL;
    }
}
