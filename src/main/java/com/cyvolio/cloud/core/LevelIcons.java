package com.cyvolio.cloud.core;

import com.cyvolio.cloud.R;

/**
 * The small level badges of the mini VIP rank (VIP type 1), as the user tab shows beside the
 * name: level 0 is the trial badge, levels 1 to 7 the mini badges.
 */
public final class LevelIcons {
    private static final int[] ICONS = {
            R.drawable.vip_experience_small,
            R.drawable.vip_mini_01_small, R.drawable.vip_mini_02_small, R.drawable.vip_mini_03_small,
            R.drawable.vip_mini_04_small, R.drawable.vip_mini_05_small, R.drawable.vip_mini_06_small,
            R.drawable.vip_mini_07_small
    };

    private LevelIcons() {
    }

    /** The badge of a level, or -1 for a level with none. */
    public static int getLevelIcon(int level) {
        return level >= 0 && level < ICONS.length ? ICONS[level] : -1;
    }
}
