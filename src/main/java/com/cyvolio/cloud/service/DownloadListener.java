package com.cyvolio.cloud.service;

/**
 * Told when the download service is ready (its engine started and its network ready).
 */
public interface DownloadListener {
    void onServiceReady(DownloadService service);
}
