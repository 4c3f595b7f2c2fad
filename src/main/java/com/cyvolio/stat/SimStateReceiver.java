/*
 * Reacts to SIM state broadcasts by reading the IMEI again. When the resolved value differs from
 * the one cached under key "c" of the "h" preferences, it stores the new value and asks TokenStore
 * to refresh the token.
 */
package com.cyvolio.stat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

final class SimStateReceiver extends BroadcastReceiver {
   final HwInfoManager owner;

   SimStateReceiver(HwInfoManager owner) {
      this.owner = owner;
   }

   public final void onReceive(Context context, Intent intent) {
      if("android.intent.action.SIM_STATE_CHANGED".equals(intent.getAction())) {
         HwInfoManager m = this.owner;
         SharedPreferences prefs = m.context.getSharedPreferences("h", Context.MODE_PRIVATE);
         String cachedImei = prefs.getString("c", "");
         // An empty or failed reading resolves to the cached IMEI, so nothing is written and no
         // refresh happens.
         String imei = HwInfoManager.resolveValue(cachedImei, DeviceInfo.getImei(m.context));
         if(!HwInfoManager.equalsNullSafe(cachedImei, imei)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("c", imei);
            StatUtils.commitQuietly(editor);
            (new StringBuilder("Retrieved hw info for ")).append("Phone: ").append("IMEI[").append(imei).append("]");
            if(!HwInfoManager.equalsNullSafe(cachedImei, imei)) {
               TokenStore.getInstance(m.context).refreshToken();
            }
         }

      }
   }
}
