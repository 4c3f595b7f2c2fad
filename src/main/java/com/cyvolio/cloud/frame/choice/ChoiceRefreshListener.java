/*
 * Handles a pull-down on the choice list by requesting banners and the friends list again with
 * force, then reporting a statistic; ChoiceHandler ends the spinner when a hot-resource result
 * arrives.
 */
package com.cyvolio.cloud.frame.choice;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;

/**
 * 精选页下拉刷新监听
 * 
 */
final class ChoiceRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final ChoiceFragment fragment;

    ChoiceRefreshListener(ChoiceFragment choiceFragment) 
    {
        this.fragment = choiceFragment;
    }

    /* 下拉刷新 */
    @Override
    public final void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) 
    {
        ChoiceDataManager.getInstance().loadBannerList();
        ChoiceDataManager.getInstance().loadTopics(true);

        /* 上报数据统计 */
        StatReporter2.reportDispose();
    }

    /* 上拉加载：无操作 */
    @Override
    public final void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) 
    {
    }
}
