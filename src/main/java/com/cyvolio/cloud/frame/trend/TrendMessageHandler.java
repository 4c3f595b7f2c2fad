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
      // Only what == 1000 is handled. arg1 carries the tab index, and only -1, 0 and 1 reach
      // onTabSelected; any other value is ignored.
      switch(message.what) {
      case 1000:
         int tab = message.arg1;
         switch(tab) {
         case -1:
         case 0:
            this.fragment.onTabSelected(tab);
            return;
         case 1:
            this.fragment.onTabSelected(tab);
            return;
         default:
         }
      default:
      }
   }
}
