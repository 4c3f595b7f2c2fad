package com.cyvolio.video.business.coordination.utils;

/**
 * Told when the phone joins another Wi-Fi network.
 */
public interface INetWorkChangeListener {
    void onNetworkChanged();
}
