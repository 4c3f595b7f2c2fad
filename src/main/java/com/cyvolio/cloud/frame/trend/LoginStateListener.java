/*
 * Reacts to login results for the trend page, and treats only a result and an error code that are
 * both 0 as success; anything else is ignored. On success it updates the empty state and clears
 * the cached list positions. If the fragment is resumed it redraws from the new user's cached list
 * and reloads; otherwise it marks a refresh as pending.
 */
package com.cyvolio.cloud.frame.trend;

import android.view.View;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.cyvolio.cloud.frame.resourcegroup.ui.ResourceDynGroupListView;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.member.login.NetworkListener;

final class LoginStateListener implements NetworkListener {
   final TrendFragment fragment;

   LoginStateListener(TrendFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onNetworkChanged(int result, int errorCode, boolean flag) {
      if(result == 0 && errorCode == 0) {
         new StringBuilder("userId:").append(LoginManager.getInstance().getUserId());
         this.fragment.updateEmptyState();
         ResourceDynGroupListView.clearCachedPositions();
         // Views are touched only while resumed. The list is set to pull from the start, and
         // pull-to-refresh is turned off before refreshData is called.
         if(this.fragment.isResumed()) {
            this.fragment.groupListView.showCachedList(LoginManager.getInstance().getUserId());
            this.fragment.groupListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            this.fragment.groupListView.setPullToRefreshEnabled(false);
            this.fragment.refreshData();
         } else {
            this.fragment.markPendingRefresh();
         }

         // The login prompt is hidden in both branches.
         this.fragment.loginTextView.setVisibility(View.GONE);
      }

   }
}
