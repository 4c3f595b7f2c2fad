package com.cyvolio.video.business.coordination.utils;

/**
 * Told how a LAN scan for TVs (or a command to one) ends: the list found, one device found or
 * changed, no result, or a status code of a command.
 */
public interface ScanIpFinishListener<L, S> {
    void onScanFinish(L list);

    void onSingleResult(S device);

    void onScanFail();

    void onStatus(int status);
}
