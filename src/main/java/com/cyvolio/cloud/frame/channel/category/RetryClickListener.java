/*
 * Handles the retry button on the network error view. It repeats the failed load: the per-option
 * chain restarts from page 0 when the option list is present, and the list is fetched again
 * otherwise.
 */
package com.cyvolio.cloud.frame.channel.category;

import android.view.View;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.device.NetworkUtil;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;

final class RetryClickListener implements View.OnClickListener {
    final ChannelFragment fragment;

    RetryClickListener(ChannelFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View view) {
        boolean isNetAvailable = NetworkUtil.isNetworkConnected(fragment.mActivity);
        if (isNetAvailable) {
            // Follows the same steps as a pull down. Clearing typeMap first lets the new results
            // be stored instead of being ignored as types that already exist.
            if (fragment.items != null) {
                fragment.currentPage = 0;
                new StringBuilder("getData pageNo=").append(fragment.currentPage);
                fragment.typeMap.clear();
                fragment.showPage();
                if (!fragment.typeStr.equals("")) {
                    StatReporter2.reportUrl(fragment.typeStr, String.valueOf(LoginManager.getInstance().getUserId()));
                }
                fragment.loadItem(fragment.currentPage, 0);
            }  else {
                fragment.loadTypeList(fragment.typeStr);
            }
        } else {
            // Offline, message 101 shows the no-network toast and hides the loading view.
            fragment.handler.sendMessageDelayed(fragment.handler.obtainMessage(101, fragment.getString(R.string.no_network_etecting)), 100);
        }
    }
}
