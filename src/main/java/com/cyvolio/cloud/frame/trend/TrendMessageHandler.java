package com.cyvolio.cloud.frame.trend;

import android.os.Message;

import com.cyvolio.cloud.device.MessageListener;

final class TrendMessageHandler implements MessageListener {
   final TrendFragment fragment;

   TrendMessageHandler(TrendFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onMessage(Message message) {
      // Only MSG_SELECT_TAB is handled. arg1 carries the tab index, and only -1, 0 and 1 reach
      // onTabSelected; any other value is ignored.
      switch(message.what) {
      case TrendFragment.MSG_SELECT_TAB:
         int tab = message.arg1;
         switch(tab) {
         case -1:
         case TrendFragment.TAB_FEED:
            this.fragment.onTabSelected(tab);
            return;
         case TrendFragment.TAB_SQUARE:
            this.fragment.onTabSelected(tab);
            return;
         default:
         }
      default:
      }
   }
}
