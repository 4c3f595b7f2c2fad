package com.cyvolio.cloud.cloudlist;

import android.view.View;

import com.cyvolio.cloud.frame.cloud.RefreshState;

/**
 * The empty list's button loads the list again, with the loading view up meanwhile.
 */
final class EmptyButtonClickListener implements View.OnClickListener {
    final CloudThunderList list;

    EmptyButtonClickListener(CloudThunderList list) {
        this.list = list;
    }

    @Override
    public void onClick(View v) {
        list.loadingView.setVisibility(View.VISIBLE);
        list.listView.setVisibility(View.GONE);
        list.requestListData(RefreshState.refreshing);
    }
}
