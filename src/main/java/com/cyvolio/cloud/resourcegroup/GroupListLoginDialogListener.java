/*
 * Dialog button handler that dismisses and clears the fragment's progress dialog when one exists,
 * then starts login from the fragment's activity, passing the fragment and the fixed code 9.
 */
package com.cyvolio.cloud.resourcegroup;

import android.content.DialogInterface;

import com.cyvolio.cloud.member.login.LoginManager;

final class GroupListLoginDialogListener implements DialogInterface.OnClickListener {
    GroupListLoginDialogListener(GroupListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (this.fragment.progressDialog != null) {
            this.fragment.progressDialog.dismiss();
            GroupListFragment.clearProgressDialog(this.fragment);
        }
        
        LoginManager.getInstance().login(this.fragment.mActivity, this.fragment, 9);
    }

    final GroupListFragment fragment;
}
