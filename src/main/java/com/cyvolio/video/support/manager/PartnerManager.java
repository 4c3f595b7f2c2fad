package com.cyvolio.video.support.manager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The distribution partner (channel) the app was built for, from the manifest's meta-data
 * "partner_id" (hex, e.g. 0x10800001). A set bit n of the partner id turns feature n off.
 */
public final class PartnerManager {

    private PartnerManager() {
    }

    private static Bundle metaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? new Bundle() : info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }

    public static String getPartnerId(Context context) {
        Object v = metaData(context).get("partner_id");
        return v == null ? "0x00000000" : String.valueOf(v);
    }

    /** The channel's code: the partner id as a number. */
    public static int getChannelCode(Context context) {
        String id = getPartnerId(context);
        return (int) Long.parseLong(id.startsWith("0x") ? id.substring(2) : id, 16);
    }

    public static String getChannelName(Context context) {
        Object v = metaData(context).get("channel_name");
        return v == null ? "official" : String.valueOf(v);
    }

    public static boolean isEnabled(Context context, int feature) {
        String id = getPartnerId(context);
        long value = Long.parseLong(id.startsWith("0x") ? id.substring(2) : id, 16);
        return ((value >> feature) & 1) == 0;
    }
}
