/*
 * Handles a click on a recommended item: an item without a source sends the user to the host
 * activity's friend tab, and any other item opens its detailUrl through WebLauncher with code 0.
 */
package com.cyvolio.cloud.frame.trend;

import android.text.TextUtils;
import android.view.View;

import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.frame.MainTabActivity;
import com.cyvolio.cloud.model.protocol.friendresource.FriendInfo;
import com.cyvolio.cloud.web.WebLauncher;

final class ItemClickListener implements View.OnClickListener {
   final TrendFragment fragment;
   final FriendInfo item;

   ItemClickListener(TrendFragment fragment, FriendInfo item) {
      this.fragment = fragment;
      this.item = item;
   }

   @Override
   public final void onClick(View view) {
      // TextUtils.isEmpty counts both null and "" as empty. Unlike ItemActionListener, the other
      // branch passes detailUrl on without checking it first.
      if(TextUtils.isEmpty(this.item.source)) {
         ((MainTabActivity)this.fragment.mActivity).switchTab("friend");
      } else {
         WebLauncher.prepare();
         WebLauncher.openUrl(BrothersApplication.context, this.item.detailUrl, "", 0);
      }
   }
}
