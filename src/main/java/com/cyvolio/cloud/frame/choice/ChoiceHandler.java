/*
 * Applies data updates to the choice page on the thread it was created on, reaching the fragment
 * through a weak reference and dropping messages once the fragment is gone. Load codes rebuild the
 * adapter's list from the data manager; CHOICE_HOT_RESOURCE_LOADED also ends a running pull-down
 * refresh.
 */
package com.cyvolio.cloud.frame.choice;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 精选页消息处理
 * 
 */
final class ChoiceHandler extends Handler {
    private WeakReference<ChoiceFragment> fragmentRef;

    public ChoiceHandler(ChoiceFragment choiceFragment) {
        this.fragmentRef = new WeakReference<ChoiceFragment>(choiceFragment);
    }

    @Override
    public final void handleMessage(Message msg) 
    {
        ChoiceFragment choiceFragment = this.fragmentRef.get();
        if (choiceFragment == null) 
        {
            return;
        }
        switch (msg.what) 
        {
            // Each load code rebuilds the full list, because getAllGroups applies the order and
            // the friend switch each time.
            case ChoiceDataManager.CHOICE_SUBJECT_LOADED:
            case ChoiceDataManager.CHOICE_BANNER_LOADED:
            case ChoiceDataManager.CHOICE_FRIEND_GROUP_LOADED:
            case ChoiceDataManager.CHOICE_HOT_GROUPS_LOADED:
            case ChoiceDataManager.CHOICE_TYPED_GROUP_LOADED:
                choiceFragment.adapter.setItems(ChoiceDataManager.getInstance().getAllGroups());
                choiceFragment.adapter.notifyDataSetChanged();
                break;
            // This is the only code that stops the refresh spinner, so a pull-down stays in the
            // refreshing state until a hot-resource message arrives.
            case ChoiceDataManager.CHOICE_HOT_RESOURCE_LOADED:
                /* 结束下拉刷新状态 */
                if (choiceFragment.listView.isRefreshing()) 
                {
                    choiceFragment.listView.onRefreshComplete();
                }
                choiceFragment.adapter.setItems(ChoiceDataManager.getInstance().getAllGroups());
                choiceFragment.adapter.notifyDataSetChanged();
                break;
            // Other codes change nothing.
            default:
                break;
        }
    }
}
