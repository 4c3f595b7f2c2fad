/*
 * Holds the context, the updater and the receiver slots that the hardware-info updater and the SIM
 * and Wi-Fi receivers share. It also provides two static helpers that those classes use to choose
 * and compare values.
 */
package com.cyvolio.stat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

final class HwInfoManager {
   final Context context;
   HwInfoUpdater updater;

   public HwInfoManager(Context context) {
      this.simFilter = null;
      this.simReceiver = null;
      this.wifiFilter = null;
      this.wifiReceiver = null;
      this.context = context;
   }

   /**
    * Two nulls count as equal, but null and an empty string do not.
    */
   static boolean equalsNullSafe(String a, String b) {
      return a == null ? b == null : a.equals(b);
   }

   // Uses the encoded fresh value when there is one, otherwise keeps the cached value.
   static String resolveValue(String cached, String fresh) {
      return StatUtils.isNotEmpty(fresh) ? StringCodec.digestEncoded(fresh) : cached;
   }

   IntentFilter simFilter = null;
   BroadcastReceiver simReceiver = null;
   IntentFilter wifiFilter = null;
   BroadcastReceiver wifiReceiver = null;
}
