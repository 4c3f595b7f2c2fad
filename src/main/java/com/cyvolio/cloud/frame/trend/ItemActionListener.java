/*
 * Opens the detail page of a recommended item when it is clicked, and does nothing when detailUrl
 * is null or empty. The item's isUseClientJsInterface flag picks one of two WebLauncher entry
 * points; both first call prepare() and open from the application context rather than from the
 * fragment.
 */
package com.cyvolio.cloud.frame.trend;

import android.text.TextUtils;
import android.view.View;

import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.model.protocol.friendresource.FriendInfo;
import com.cyvolio.cloud.web.WebLauncher;
import com.cyvolio.cloud.web.WebPage;

final class ItemActionListener implements View.OnClickListener {
   final TrendFragment fragment;
   final FriendInfo item;

   ItemActionListener(TrendFragment fragment, FriendInfo item) {
      this.fragment = fragment;
      this.item = item;
   }

   @Override
   public final void onClick(View view) {
      if(!TextUtils.isEmpty(this.item.detailUrl)) {
         // A flag of 0 goes to openUrl with an empty string and code 25; any other value goes to
         // open with true and the homepage page type.
         if(this.item.isUseClientJsInterface == 0) {
            WebLauncher.prepare();
            WebLauncher.openUrl(BrothersApplication.context, this.item.detailUrl, "", 25);
         } else {
            WebLauncher.prepare();
            WebLauncher.open(BrothersApplication.context, this.item.detailUrl, true, WebPage.homepage);
         }
      }

   }
}
