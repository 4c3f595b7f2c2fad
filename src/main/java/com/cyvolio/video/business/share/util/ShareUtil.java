package com.cyvolio.video.business.share.util;

import com.cyvolio.video.support.util.ImageUtil;

/**
 * Poster addresses and size of the shared-video cards.
 */
public class ShareUtil {

    private static final ShareUtil INSTANCE = new ShareUtil();

    /** Card poster size in pixels (16:9). */
    private final int posterWidth = 320;
    private final int posterHeight = 180;

    public static ShareUtil getInstance() {
        return INSTANCE;
    }

    public int getPosterWidth() {
        return posterWidth;
    }

    public int getPosterHeight() {
        return posterHeight;
    }

    /** The frame poster of the video with this content id at the size. */
    public static String getPosterUrl(String gcid, int width, int height) {
        return ImageUtil.buildPosterUrl(gcid, width, height);
    }
}
