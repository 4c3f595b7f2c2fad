/*
 * On a logout flag change, whatever the flag's value, clears every cached list index. It redraws
 * the groups from cache if the fragment is resumed, or marks a pending refresh otherwise, and then
 * calls refreshData in both cases.
 */
package com.cyvolio.cloud.frame.trend;

import com.cyvolio.cloud.frame.resourcegroup.ui.ResourceDynGroupListView;
import com.cyvolio.cloud.member.login.FlagListener;

final class LogoutListener implements FlagListener {
   final TrendFragment fragment;

   LogoutListener(TrendFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onFlagChanged(boolean flag) {
      ResourceDynGroupListView.clearAllCachedIdx();
      if(this.fragment.isResumed()) {
         this.fragment.showGroupsFromCache();
      } else {
         this.fragment.markPendingRefresh();
      }

      this.fragment.refreshData();
   }
}
