/*
 * On a click, casts the fragment's host activity to MainTabActivity and asks it to switch to the
 * "friend" tab.
 */
package com.cyvolio.cloud.frame.trend;

import android.view.View;

import com.cyvolio.cloud.frame.MainTabActivity;

final class FriendClickListener implements View.OnClickListener {
   final TrendFragment fragment;

   FriendClickListener(TrendFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view) {
      ((MainTabActivity)this.fragment.mActivity).switchTab("friend");
   }
}
