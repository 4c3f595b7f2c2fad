/*
 * Handles the resource group page's clicks by view id: back, error retry, join, the joined layout,
 * the sort anchor, search and the share action. Any other id is ignored. The join and joined
 * controls both require login and otherwise show the login dialog.
 */
package com.cyvolio.cloud.resourcegroup;

import android.view.View;

import com.cyvolio.cloud.search.SearchIndexActivity;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.task.DownloadListActivity;

final class ResourceGroupClickListener implements View.OnClickListener {
    ResourceGroupClickListener(ResourceGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
        case R.id.header_back_button: {
            this.activity.exitPage();
            break;
        }
        // Retry hides the error view and clears the list. Without needsRefresh, it reloads the
        // group info when groupId is above 0 and shows the load error at once for 0 or below. With
        // needsRefresh, it reruns the sort change with the current sortType.
        case R.id.layout_error_button: {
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
        case R.id.resource_group_join_button: {
            if (!LoginManager.getInstance().isLoggedIn()) {
                this.activity.showLoginDialog();
            } else {
                LoginManager.getInstance().getUserId();
                // The join button sends operation 1 for the current group.
                ResourceGroupActivity.performResourceOperation(this.activity, this.activity.groupId, 1);
            }

            break;
        }
        case R.id.resource_group_joined_layout: {
            if (!LoginManager.getInstance().isLoggedIn()) {
                this.activity.showLoginDialog();
            } else {
                LoginManager.getInstance().getUserId();
                // The joined layout sends operation 2, the same code the group list's quit button
                // uses.
                ResourceGroupActivity.performResourceOperation(this.activity, this.activity.groupId, 2);
            }

            break;
        }
        // The sort label in the title bar opens the sort choices.
        case R.id.header_anchor: {
            ResourceGroupActivity.showSortPopup(this.activity);
            break;
        }
        case R.id.resource_group_search: {
            // Search opens with null as its second argument.
            SearchIndexActivity.start(this.activity, null);
            break;
        }
        case R.id.actbar_share: {
            // The share action id opens the download list.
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
