/*
 * Each pull first sets the matching labels. It then resets or advances the fragment's page state
 * and starts the one-option-at-a-time chain through loadItem.
 */
package com.cyvolio.cloud.frame.channel.category;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.cyvolio.cloud.R;
import com.cyvolio.cloud.device.NetworkUtil;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;

/**
 * A pull down restarts the list from page 0, and a pull up loads the next page. Both show a toast instead when
 * there is no network.
 */
final class ChannelRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final ChannelFragment fragment;

    ChannelRefreshListener(ChannelFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * With the list already loaded, this clears typeMap so fresh results are stored, not skipped
     * as duplicates, and restarts at option 0. Without a list, it fetches the list again.
     */
    public final void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.setPullLabels(true);
        boolean isNetAvailable = NetworkUtil.isNetworkConnected(fragment.mActivity);
        if (isNetAvailable) {
            if (fragment.items != null) {
                fragment.currentPage = 0;
                new StringBuilder("getData pageNo=").append(fragment.currentPage);
                fragment.typeMap.clear();
                fragment.showPage();
                if (!fragment.typeStr.equals("")) {
                    StatReporter2.reportUrl(fragment.typeStr, String.valueOf(LoginManager.getInstance().getUserId()));
                }
                fragment.loadItem(fragment.currentPage, 0);
            } else {
                fragment.loadTypeList(fragment.typeStr);
            }
        } else {
            fragment.handler.sendMessageDelayed(fragment.handler.obtainMessage(101, fragment.getString(R.string.no_network_etecting)), 100);
        }
    }

    public final void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.setPullLabels(false);
        boolean isNetAvailable = NetworkUtil.isNetworkConnected(fragment.mActivity);
        if (isNetAvailable) {
            // currentPage changes only inside loadItem, once a request is sent. For example, with
            // currentPage 0 and totalPage 3, nextPage is 1 and option 4 is requested directly. The
            // handler then loads options 5 to 7.
            int nextPage = fragment.currentPage + 1;
            if (nextPage < fragment.totalPage) {
                new StringBuilder("getMore nextPage=").append(nextPage);
                int itemNo = nextPage * 4;
                fragment.loadItem(nextPage, itemNo);
            } else {
                // On the last page, the toast message also stops the spinner.
                fragment.handler.sendMessageDelayed(fragment.handler.obtainMessage(101, fragment.getString(R.string.swipe_to_update_success)), 100);
                new StringBuilder("last page already,stop refreshing!").append("mCurPage=").append(fragment.currentPage).append(",mTotalPage=")
                        .append(fragment.totalPage);
            }
        } else {
            fragment.handler.sendMessageDelayed(fragment.handler.obtainMessage(101, fragment.getString(R.string.no_network_etecting)), 100);
        }
    }
}
