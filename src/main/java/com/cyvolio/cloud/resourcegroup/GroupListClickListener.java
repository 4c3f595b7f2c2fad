/*
 * Handles two views of the group list screen: the back button is passed to the activity's
 * onBackPressed, and any id other than back or error retry is ignored.
 */
package com.cyvolio.cloud.resourcegroup;

import android.view.View;

import com.cyvolio.cloud.R;

final class GroupListClickListener implements View.OnClickListener {
    GroupListClickListener(GroupListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn: {
                this.fragment.mActivity.onBackPressed();
                break;
            }
            // Before refreshGroups runs, the error view is hidden, loading is shown and groups is
            // emptied, so rows from the failed load do not stay.
            case R.id.error_retry_button: {
                GroupListFragment.hideErrorView(this.fragment);
                this.fragment.showLoading();
                this.fragment.groups.clear();
                this.fragment.refreshGroups();
                break;
            }
            default: 
                break;
        }
    }

    final GroupListFragment fragment;
}
