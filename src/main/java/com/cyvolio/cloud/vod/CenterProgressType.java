package com.cyvolio.cloud.vod;

/** What the centre progress view shows while a vertical drag changes it. */
public enum CenterProgressType {
    CenterProgress_Volume,
    CenterProgress_Brightness
}
