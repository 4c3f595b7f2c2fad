/*
 * Applies each filter choice to the fragment through ChannelFilterFragment.onFilterSelected, then
 * reports the position and value with the current user id and category key; unlike
 * ActivityFilterListener, it checks no activity type and changes no title.
 */
package com.cyvolio.cloud.frame.channel.filter;

import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.model.protocol.data.FilterOption;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;

/**
 * 筛选页：应用筛选项，会上报统计
 * 
 */
final class ReportingFilterListener implements FilterSelectListener {
    final ChannelFilterFragment fragment;

    ReportingFilterListener(ChannelFilterFragment channelFilterFragment) {
        this.fragment = channelFilterFragment;
    }

    @Override
    public final void onFilterSelected(int position, String value, FilterOption option) {
        ChannelFilterFragment.onFilterSelected(fragment, value, option);
        StatReporter2.reportChannelFilter(LoginManager.getInstance().getUserId(), fragment.categoryKey, position, value);
    }
}
