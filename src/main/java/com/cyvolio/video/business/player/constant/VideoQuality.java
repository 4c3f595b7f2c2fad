package com.cyvolio.video.business.player.constant;

import com.cyvolio.cloud.R;

/**
 * The qualities a video plays in, ordered by level (higher is better).
 */
public enum VideoQuality {
    SMOOTH(1, "流畅", R.string.video_quality_smooth),
    NORMAL(2, "标清", R.string.video_quality_normal),
    HIGH(3, "高清", R.string.video_quality_high),
    SUPER(4, "超清", R.string.video_quality_super),
    ORIGINAL(5, "原画", R.string.video_quality_original);

    private final int level;
    private final String name;
    private final int titleRes;

    VideoQuality(int level, String name, int titleRes) {
        this.level = level;
        this.name = name;
        this.titleRes = titleRes;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    /** The string resource naming the quality to the user. */
    public int getTitleRes() {
        return titleRes;
    }
}
