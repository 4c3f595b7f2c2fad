package com.cyvolio.video.business.channel.util;

import android.content.Context;

/**
 * Unit conversion.
 */
public final class Utility {

    private Utility() {
    }

    public static int dipToPx(Context context, float dip) {
        return Math.round(dip * context.getResources().getDisplayMetrics().density);
    }
}
