package com.cyvolio.cloud.vod;

/** Told when the user gives up on the first loading (back pressed while it shows). */
public interface LoadingCallback {
    void onLoadingCanceled();
}
