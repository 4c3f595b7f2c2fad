/*
 * Click handler that starts playback of a given video address through the VOD manager, using the
 * detail panel's activity reached through the observer.
 */
package com.cyvolio.cloud.task;

import android.view.View;

import com.cyvolio.cloud.vod.VodManager;
import com.cyvolio.cloud.vod.data.VodPlayInfo;

final class VodPlayClickListener implements View.OnClickListener {

    final VodUrlObserver observer;
    final VodPlayInfo urlInfo;

    VodPlayClickListener(VodUrlObserver observer, VodPlayInfo urlInfo) {
        this.observer = observer;
        this.urlInfo = urlInfo;
    }

    @Override
    public final void onClick(View v) {
        // The activity is read at click time.
        VodManager.getInstance().play(observer.detailFragment.activity, urlInfo);
    }
}
