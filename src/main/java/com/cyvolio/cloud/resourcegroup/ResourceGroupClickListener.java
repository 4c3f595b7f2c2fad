package com.cyvolio.cloud.resourcegroup;

import android.view.View;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.task.DownloadListActivity;

/**
 * Handles the action bar and group buttons of ResourceGroupActivity.
 */
final class ResourceGroupClickListener implements View.OnClickListener {
    ResourceGroupClickListener(ResourceGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
        case R.id.actbar_back: {
            this.activity.exitPage();
            break;
        }
        case R.id.group_action_refresh: {
            // Refresh clears the list first. Without needsRefresh, a positive groupId reloads the
            // group info and any other id shows the load error. With needsRefresh, resources are
            // requested again in the current sortType.
            ResourceGroupActivity.hideErrorView(this.activity);
            this.activity.resourceList.clear();
            if (!this.activity.needsRefresh) {
                if (this.activity.groupId > 0) {
                    this.activity.showLoading();
                    ResourceGroupActivity.performRequestGroupInfo(this.activity, this.activity.groupId);
                } else {
                    this.activity.showLoadError();
                }
            } else {
                ResourceGroupActivity.performChangeSortType(this.activity, this.activity.sortType);
            }

            break;
        }
        // Join (action 1) and quit (action 2) need a login. Without one, only the login dialog is
        // shown.
        case R.id.resource_group_bt_join: {
            if (!LoginManager.getInstance().isLoggedIn()) {
                this.activity.showLoginDialog();
            } else {
                LoginManager.getInstance().getUserId();
                ResourceGroupActivity.performResourceOperation(this.activity, this.activity.groupId, 1);
            }

            break;
        }
        case R.id.resource_group_bt_quit: {
            if (!LoginManager.getInstance().isLoggedIn()) {
                this.activity.showLoginDialog();
            } else {
                LoginManager.getInstance().getUserId();
                ResourceGroupActivity.performResourceOperation(this.activity, this.activity.groupId, 2);
            }

            break;
        }
        case R.id.resource_group_search: {
            this.activity.openSearch();
            break;
        }
        // The actbar_share button opens the download list.
        case R.id.actbar_share: {
            DownloadListActivity.openDownloadList(this.activity);
            break;
        }
        default: {
            break;
        }
        }
    }

    final ResourceGroupActivity activity;
}
