/*
 * Static holder for the channel code, the config key and the size cap for the event database.
 */
package com.cyvolio.stat;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public final class StatConfig {
    private static long     maxDiskSize = 1024L * 1024L * 10L;
    private static Double   ratio       = null;
    private static String   configKey   = null;
    private static String   extraInfo   = null;

    private static String   channel;

    public static void initChannel(Context context) {
        channel = StatUtils.readChannelCode(context);
    }

    public static String getChannel() {
        // Never returns null: an unset or empty channel becomes an empty string.
        return channel != null && channel.length() != 0 ? channel : "";
    }

    public static String getExtraInfo() {
        return extraInfo;
    }

    public static String getConfigKey() {
        return configKey;
    }

    public static void setConfigKey(String key) {
        configKey = key;
    }

    public static long getMaxDiskSize() {
        // ratio is never assigned in this class, so the cap is recomputed from free space on every
        // call.
        if (ratio == null || !ratio.equals(0.1)) {
            final long minDbSize = 1024L * 1024L; // 1M
            final long maxDbSize = 1024L * 1024L * 10L; // 10M
            File dataDir = Environment.getDataDirectory();
            StatFs stats = new StatFs(dataDir.getPath());
            long blockSize = stats.getBlockSize();
            long blockCount = stats.getAvailableBlocks();

            // The cap is min(10 MiB, 10% of free space), raised to at least 1 MiB, then limited to
            // a third of free space. For example, 50 MiB free gives 5 MiB, while 2 MiB free gives
            // 1 MiB and then 699,050 bytes.
            maxDiskSize = Math.min(maxDbSize, (long) (blockCount * blockSize * 0.1));
            maxDiskSize = Math.max(maxDiskSize, minDbSize);
            maxDiskSize = Math.min(maxDiskSize, (long) (blockCount * blockSize / 3d));
        }
        return maxDiskSize;
    }

    public static int getUploadLimit() {
        return 0;
    }

}
