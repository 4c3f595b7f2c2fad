package com.cyvolio.video.business.coordination.utils;

/**
 * The answers of a TV to the phone's requests: a device answering a LAN scan, a command's
 * answer (with extra values of the request), or a failure.
 */
public interface AddIpAddressListener<J, L, C> {
    void onScanSuccess(J json, L linkUrl, C commandType);

    void onCommandSuccess(J json, L linkUrl, C commandType, String... extra);

    void onRequestError(String errorInfo, L linkUrl, C commandType);
}
