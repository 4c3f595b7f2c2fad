/*
 * Handles a filter choice only when the fragment sits in a ChannelFilterActivity: it sets the
 * activity title to the option's title, applies the choice through
 * ChannelFilterFragment.onFilterSelected, then reports the position and value with the current
 * user id and the fragment's category key.
 */
package com.cyvolio.cloud.frame.channel.filter;

import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.model.protocol.data.FilterOption;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;

/**
 * 筛选页：在 ChannelFilterActivity 中更新标题、应用筛选项并上报统计
 */
final class ActivityFilterListener implements FilterSelectListener {
    final ChannelFilterFragment fragment;

    ActivityFilterListener(ChannelFilterFragment channelFilterFragment) {
        this.fragment = channelFilterFragment;
    }

    @Override
    public final void onFilterSelected(int position, String value, FilterOption option) {
        // In any other activity the choice is dropped: no title, no filter and no report.
        if (fragment.mActivity instanceof ChannelFilterActivity) {
            ((ChannelFilterActivity) fragment.mActivity).updateTitle(option.title);
            ChannelFilterFragment.onFilterSelected(fragment, value, option);
            StatReporter2.reportChannelFilter(LoginManager.getInstance().getUserId(),
                    fragment.categoryKey, position, value);
        }
    }
}
