/*
 * Receives the recommendation page for the trend screen. If the page or its item list is null, the
 * fragment is given createSampleItems() instead. Failures are ignored and leave the view as it
 * was. After a success the square view scrolls back to the top, and getPageType reports 0.
 */
package com.cyvolio.cloud.frame.trend;

import com.cyvolio.cloud.model.protocol.friendresource.ResourceListPage;
import com.cyvolio.cloud.model.protocol.friendresource.ResourceListener;

final class TrendDataCallback implements ResourceListener {
   final TrendFragment fragment;

   TrendDataCallback(TrendFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onFailure() {
   }

   @Override
   public final void onSuccess(ResourceListPage page) {
      if(page != null && page.items != null) {
         this.fragment.showFriendRecommend(page.items);
      } else {
         this.fragment.showFriendRecommend(TrendFragment.createSampleItems());
      }

      this.fragment.squareView.scrollTo(0, 0);
   }

   @Override
   public final int getPageType() {
      return 0;
   }
}
