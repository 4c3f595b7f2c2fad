package com.cyvolio.video.business.setting.util;

import com.cyvolio.video.VideoApplication;

/** Whether the settings screen logs what it does: on in a debug build (manifest's debug_mode). */
public final class SettingConfig {

    public static boolean DEBUG = VideoApplication.debugMode;

    private SettingConfig() {
    }
}
