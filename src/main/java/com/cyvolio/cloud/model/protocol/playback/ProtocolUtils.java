/*
 * Static helpers returning a client info string plus default title and summary text read from app
 * string resources.
 */
package com.cyvolio.cloud.model.protocol.playback;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.cloud.platform.stat.StatReportScheduler;
import com.cyvolio.cloud.service.DownloadService;

public final class ProtocolUtils {

    /**
     * 生成设备信息，格式为：peerId|imei
     */
    public static String getClientInfo() {
        // The peer id is used only when both StatReportScheduler.instance and
        // DownloadService.getInstance() are non-null; otherwise concatenation turns the null into
        // "null", giving "null|" followed by the IMEI.
        return (StatReportScheduler.instance != null && DownloadService.getInstance() != null ? DeviceInfo
                .getPeerId()
                : null)
                + "|"
                + DeviceInfo.getImei();
    }

    public static String getDefaultTitle() {
        return BrothersApplication.instance.getResources()
                .getString(R.string.product_version_code);
    }

    public static String getDefaultSummary() {
        return BrothersApplication.instance.getResources()
                .getString(R.string.product_version);
    }

}
