package com.cyvolio.cloud.cloudlist;

import android.view.View;

import com.cyvolio.cloud.frame.cloud.RefreshState;

/**
 * Taps on the loading view wait while a request runs; when none runs (the last one failed), a
 * tap tries loading again.
 */
final class LoadingClickListener implements View.OnClickListener {
    final CloudThunderList list;

    LoadingClickListener(CloudThunderList list) {
        this.list = list;
    }

    @Override
    public void onClick(View v) {
        if (list.obtainState == RefreshState.idle && !list.busy) {
            list.requestListData(RefreshState.refreshing);
        }
    }
}
