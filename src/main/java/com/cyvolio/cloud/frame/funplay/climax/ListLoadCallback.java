package com.cyvolio.cloud.frame.funplay.climax;

import android.os.Message;

import com.cyvolio.cloud.model.protocol.funplay.ClimaxPage;
import com.cyvolio.cloud.util.TaskEvents;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * A page of clips arrived: it is added to the list (an empty first page shows the empty view). A
 * failure shows the fetch-failed tip. Either way the pull ends.
 */
final class ListLoadCallback implements TaskEvents.MessageCallback {
    final ClimaxListFragment fragment;

    ListLoadCallback(ClimaxListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.listView.onRefreshComplete();
        fragment.listView.setMode(PullToRefreshBase.Mode.BOTH);
        if (msg.what == ClimaxLoader.MSG_PAGE) {
            ClimaxPage page = (ClimaxPage) msg.obj;
            fragment.onPageLoaded(page);
            fragment.hideLoading();
            if (fragment.items.isEmpty()) {
                fragment.showEmpty();
            } else {
                fragment.hideEmpty();
            }
        } else {
            fragment.showFailureTip(0);
        }
    }
}
