/*
 * A background thread that waits for a readable IMEI and then reads every device property. It
 * merges each reading with the value cached in the "h" preferences file, using
 * HwInfoManager.resolveValue, so only non-empty readings replace cached ones. When any field
 * differs, it rewrites the cache. A changed serial or IMEI triggers TokenStore.refreshToken, and a
 * change in any other field triggers markSynced; one pass can trigger both. The loop ends after
 * the first successful pass or after 60 attempts.
 */
package com.cyvolio.stat;

import android.content.Context;
import android.content.SharedPreferences;

final class HwInfoUpdater extends Thread {
   private boolean stopped;
   final HwInfoManager owner;

   private HwInfoUpdater(HwInfoManager owner) {
      this.retryCount = 0;
      this.owner = owner;
   }

   /**
    * The byte argument is ignored; this constructor only delegates to the private one.
    */
   HwInfoUpdater(HwInfoManager owner, byte marker) {
      this(owner);
   }

   public final void run() {
      // Waits up to 60 times, 5 seconds apart, for the IMEI to become available.
      while(!this.stopped && this.retryCount < 60) {
         ++this.retryCount;

         // Any Throwable, including an interrupted sleep, is swallowed. The loop then tries again
         // while attempts remain.
         try {
            String probedImei = DeviceInfo.getImei(this.owner.context);
            if(StatUtils.isEmpty(probedImei)) {
               (new StringBuilder("Retry to update the hw infos for the ")).append(this.retryCount).append("st time.");
               // In the worst case, 60 empty readings with a 5000 ms sleep each keep the thread
               // alive for about 300 seconds.
               sleep(5000L);
            } else {
               HwInfoManager m = this.owner;
               SharedPreferences prefs = m.context.getSharedPreferences("h", Context.MODE_PRIVATE);
               String cachedSn = prefs.getString("b", "");
               String cachedImei = prefs.getString("c", "");
               String cachedModel = prefs.getString("a", "");
               String cachedWifiMac = prefs.getString("d", "");
               String cachedAndroidVersion = prefs.getString("k", "");
               String cachedRam = prefs.getString("g", "");
               String cachedDpi = prefs.getString("h", "");
               String cachedResolution = prefs.getString("i", "");
               String cachedManufacturer = prefs.getString("j", "");
               Context context = m.context;
               // The serial always resolves against an empty reading, so it keeps whatever is
               // cached under "b".
               String sn = HwInfoManager.resolveValue(cachedSn, "");
               // The IMEI is read a second time here. If this read comes back empty, the cached
               // value stays.
               String imei = HwInfoManager.resolveValue(cachedImei, DeviceInfo.getImei(m.context));
               context = m.context;
               String model = HwInfoManager.resolveValue(cachedModel, DeviceInfo.getModel());
               String wifiMac = HwInfoManager.resolveValue(cachedWifiMac, DeviceInfo.getWifiMac(m.context));
               context = m.context;
               String androidVersion = HwInfoManager.resolveValue(cachedAndroidVersion, DeviceInfo.getAndroidVersion());
               context = m.context;
               String ram = HwInfoManager.resolveValue(cachedRam, DeviceInfo.getRam());
               String dpi = HwInfoManager.resolveValue(cachedDpi, DeviceInfo.getDpi(m.context));
               String resolution = HwInfoManager.resolveValue(cachedResolution, DeviceInfo.getResolution(m.context));
               context = m.context;
               String manufacturer = HwInfoManager.resolveValue(cachedManufacturer, DeviceInfo.getManufacturer());
               (new StringBuilder("Retrieved hw info for ")).append("Phone: ").append("[").append(model).append("]").append(", SN[").append(sn).append("]").append(", IMEI[").append(imei).append("]").append(", WifiMac[").append(wifiMac).append("]").append(", AndroidVersion[").append(androidVersion).append("]").append(", ram[").append(ram).append("]").append(", DPI[").append(dpi).append("]").append(", resolution[").append(resolution).append("]").append(", manufacturer[").append(manufacturer).append("]");
               // The resolved values are compared with the cached ones, so nothing is committed
               // when a pass reproduces the stored values exactly. On the first run the cache is
               // empty, so any non-empty reading counts as a change.
               if(!HwInfoManager.equalsNullSafe(cachedSn, sn) || !HwInfoManager.equalsNullSafe(cachedImei, imei) || !HwInfoManager.equalsNullSafe(cachedModel, model) || !HwInfoManager.equalsNullSafe(cachedWifiMac, wifiMac) || !HwInfoManager.equalsNullSafe(cachedAndroidVersion, androidVersion) || !HwInfoManager.equalsNullSafe(cachedRam, ram) || !HwInfoManager.equalsNullSafe(cachedDpi, dpi) || !HwInfoManager.equalsNullSafe(cachedResolution, resolution) || !HwInfoManager.equalsNullSafe(cachedManufacturer, manufacturer)) {
                  SharedPreferences.Editor editor = prefs.edit();
                  // All nine keys are written together, unchanged ones included, so the stored set
                  // always comes from a single pass.
                  editor.putString("a", model);
                  editor.putString("b", sn);
                  editor.putString("c", imei);
                  editor.putString("d", wifiMac);
                  editor.putString("k", androidVersion);
                  editor.putString("g", ram);
                  editor.putString("h", dpi);
                  editor.putString("i", resolution);
                  editor.putString("j", manufacturer);
                  StatUtils.commitQuietly(editor);
                  // The serial and IMEI are checked apart from the other seven fields, so one
                  // commit can trigger both TokenStore calls.
                  if(!HwInfoManager.equalsNullSafe(cachedSn, sn) || !HwInfoManager.equalsNullSafe(cachedImei, imei)) {
                     TokenStore.getInstance(m.context).refreshToken();
                  }

                  if(!HwInfoManager.equalsNullSafe(cachedModel, model) || !HwInfoManager.equalsNullSafe(cachedWifiMac, wifiMac) || !HwInfoManager.equalsNullSafe(cachedAndroidVersion, androidVersion) || !HwInfoManager.equalsNullSafe(cachedRam, ram) || !HwInfoManager.equalsNullSafe(cachedDpi, dpi) || !HwInfoManager.equalsNullSafe(cachedResolution, resolution) || !HwInfoManager.equalsNullSafe(cachedManufacturer, manufacturer)) {
                     TokenStore.getInstance(m.context).markSynced();
                  }
               }
               // Exits after one successful pass, whether or not anything changed.
               break;
            }
         } catch (Throwable ignored) {
         }
      }

   }

   private int retryCount;
}
