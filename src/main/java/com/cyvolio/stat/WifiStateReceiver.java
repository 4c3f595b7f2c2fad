/*
 * Waits for Wi-Fi to reach the enabled state, then stores the current Wi-Fi MAC under key "d" of
 * the "h" preferences. It then calls TokenStore.markSynced and unregisters the manager's Wi-Fi
 * receiver.
 */
package com.cyvolio.stat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

final class WifiStateReceiver extends BroadcastReceiver {
   final HwInfoManager owner;

   WifiStateReceiver(HwInfoManager owner) {
      this.owner = owner;
   }

   public final void onReceive(Context context, Intent intent) {
      if("android.net.wifi.WIFI_STATE_CHANGED".equals(intent.getAction())) {
         HwInfoManager m = this.owner;
         // 3 is WifiManager.WIFI_STATE_ENABLED
         if(intent.getIntExtra("wifi_state", -1) == 3) {
            String wifiMac = DeviceInfo.getWifiMac(m.context);
            // The MAC is stored raw, without resolveValue and without comparing it to the cache.
            // An empty MAC leaves the receiver registered for the next broadcast.
            if(!StatUtils.isEmpty(wifiMac)) {
               SharedPreferences prefs = m.context.getSharedPreferences("h", Context.MODE_PRIVATE);
               SharedPreferences.Editor editor = prefs.edit();
               editor.putString("d", wifiMac);
               StatUtils.commitQuietly(editor);
               (new StringBuilder("Retrieved hw info for ")).append("Phone: ").append("WifiMac[").append(wifiMac).append("]");
               TokenStore.getInstance(m.context).markSynced();
               // Clearing the field after unregistering keeps a later broadcast from unregistering
               // the same receiver twice.
               if(m.wifiReceiver != null) {
                  m.context.unregisterReceiver(m.wifiReceiver);
                  m.wifiReceiver = null;
               }
            }
         }

      }
   }
}
