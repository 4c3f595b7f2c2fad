package com.cyvolio.video.business.setting.manager;

import android.text.TextUtils;

import com.cyvolio.cloud.manager.DownloadDirManager;
import com.cyvolio.video.support.manager.PreferenceManager;

import java.io.File;

/**
 * The user's video settings (settings screen): network protection, download count, path and speed,
 * video format and quality, sounds, file name clean-up and the nearby TV scan. Kept in the video
 * preferences, but for the download count and speed: those are the download engine's, shared with the
 * cloud home's settings ({@link DownloadDirManager}). A setter answers whether the value was taken.
 */
public final class SettingManager {

    private static final String FLOW_PROTECT = "setting_flow_protect";
    private static final String DOWNLOAD_PATH = "setting_download_path";
    private static final String VIDEO_FORMAT = "setting_video_format";
    private static final String VIDEO_QUALITY = "setting_video_quality";
    private static final String DOWNLOAD_COMPLETE_VOICE = "setting_download_complete_voice";
    private static final String RADAR_VOICE_SHAKE = "setting_radar_voice_shake";
    private static final String AUTO_OPTIMIZE_FILENAME = "setting_auto_optimize_filename";
    private static final String AUTO_SCAN_TV = "setting_auto_scan_nearby_tv_device";

    /** Downloads that run at once: 1 to 3. */
    public static final int MAX_DOWNLOAD_TOTAL = 3;

    private SettingManager() {
    }

    /** Keeps a download count that no longer lies in 1..3 (an older version's) within it. */
    public static void init() {
        int total = getDownloadTotalLimit();
        if (total < 1 || total > MAX_DOWNLOAD_TOTAL) {
            setDownloadTotalLimit(Math.max(1, Math.min(total, MAX_DOWNLOAD_TOTAL)));
        }
    }

    public static boolean isFlowProtectEnabled() {
        return PreferenceManager.getBoolean(FLOW_PROTECT, true);
    }

    public static void setFlowProtectEnabled(boolean enabled) {
        PreferenceManager.putBoolean(FLOW_PROTECT, enabled);
    }

    public static int getDownloadTotalLimit() {
        return DownloadDirManager.getInstance().getMaxTaskCount();
    }

    public static boolean setDownloadTotalLimit(int limit) {
        if (limit < 1 || limit > MAX_DOWNLOAD_TOTAL) {
            return false;
        }
        DownloadDirManager.getInstance().setMaxTaskCount(limit);
        return true;
    }

    /** The chosen download folder; empty when none was chosen. */
    public static String getDownloadPath() {
        return PreferenceManager.getString(DOWNLOAD_PATH, "");
    }

    /** Takes a folder that exists (or can be made) and can be written. */
    public static boolean setDownloadPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        if (!dir.exists() && !dir.mkdirs() || !dir.isDirectory() || !dir.canWrite()) {
            return false;
        }
        PreferenceManager.putString(DOWNLOAD_PATH, dir.getAbsolutePath());
        return true;
    }

    /** KB/s; 0 is no limit. */
    public static int getDownloadSpeedLimit() {
        return DownloadDirManager.getInstance().getSpeedLimit();
    }

    public static boolean setDownloadSpeedLimit(int kbPerSecond) {
        if (kbPerSecond < 0) {
            return false;
        }
        return DownloadDirManager.getInstance().setSpeedLimit(kbPerSecond) == DownloadDirManager.OK;
    }

    /** 0 flv, 1 mp4. */
    public static int getVideoFormat() {
        return PreferenceManager.getInt(VIDEO_FORMAT, 0);
    }

    public static boolean setVideoFormat(int format) {
        if (format != 0 && format != 1) {
            return false;
        }
        PreferenceManager.putInt(VIDEO_FORMAT, format);
        return true;
    }

    /** 0 320P, 1 480P, 2 720P. */
    public static int getVideoQuality() {
        return PreferenceManager.getInt(VIDEO_QUALITY, 0);
    }

    public static boolean setVideoQuality(int quality) {
        if (quality < 0 || quality > 2) {
            return false;
        }
        PreferenceManager.putInt(VIDEO_QUALITY, quality);
        return true;
    }

    public static boolean isDownloadCompleteVoiceEnabled() {
        return PreferenceManager.getBoolean(DOWNLOAD_COMPLETE_VOICE, true);
    }

    public static void setDownloadCompleteVoiceEnabled(boolean enabled) {
        PreferenceManager.putBoolean(DOWNLOAD_COMPLETE_VOICE, enabled);
    }

    public static boolean isRadarVoiceShakeEnabled() {
        return PreferenceManager.getBoolean(RADAR_VOICE_SHAKE, true);
    }

    public static void setRadarVoiceShakeEnabled(boolean enabled) {
        PreferenceManager.putBoolean(RADAR_VOICE_SHAKE, enabled);
    }

    public static boolean isAutoOptimizeFilenameEnabled() {
        return PreferenceManager.getBoolean(AUTO_OPTIMIZE_FILENAME, true);
    }

    public static void setAutoOptimizeFilenameEnabled(boolean enabled) {
        PreferenceManager.putBoolean(AUTO_OPTIMIZE_FILENAME, enabled);
    }

    /** Whether the app looks for TVs on the Wi-Fi by itself (phone-to-TV). */
    public static boolean isAutoScanNearbyTvDeviceEnabled() {
        return PreferenceManager.getBoolean(AUTO_SCAN_TV, true);
    }

    public static void setAutoScanNearbyTvDeviceEnabled(boolean enabled) {
        PreferenceManager.putBoolean(AUTO_SCAN_TV, enabled);
    }
}
