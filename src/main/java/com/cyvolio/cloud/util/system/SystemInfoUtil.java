/*
 * Reads two device facts through the given Context: this app's version code from the package
 * manager, and the current display width in pixels.
 */
package com.cyvolio.cloud.util.system;

import android.content.Context;
import android.content.pm.PackageManager;

/** The installed app's version code and the screen's width. */
public final class SystemInfoUtil {

    private SystemInfoUtil() {
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package manager cannot find this app's own package, 0 is returned instead of
            // an error.
            return 0;
        }
    }

    /** In pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
