/*
 * Passes the index picked in a selection callback unchanged to the fragment's selectTab.
 */
package com.cyvolio.cloud.frame.trend;

import com.cyvolio.cloud.app.ui.OnIndexSelectedListener;

final class DialogCallback implements OnIndexSelectedListener {
   final TrendFragment fragment;

   DialogCallback(TrendFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onIndexSelected(int index) {
      this.fragment.selectTab(index);
   }
}
