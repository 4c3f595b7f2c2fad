/*
 * Reads device properties from Build, system services, the display and the data partition, and
 * returns each one as a string. Every getter catches exceptions and returns its starting value, so
 * a failed read gives an empty string instead of throwing. getImei and getWifiMac can also return
 * null. The values come back raw; callers encode, cache or compare them.
 */
package com.cyvolio.stat;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;

public final class DeviceInfo {
   public static String getManufacturer() {
      String manufacturer = "";

      try {
         manufacturer = Build.MANUFACTURER;
      } catch (Exception ignored) {
      }

      return manufacturer;
   }

   // An all-zero device id counts as missing; a null id is returned as is.
   public static String getImei(Context context) {
      String imei;
      try {
         // The service is looked up by the literal name "phone". A missing service or a refused
         // permission throws here, and the catch turns that into an empty string.
         TelephonyManager tm = (TelephonyManager)context.getSystemService("phone");
         imei = tm.getDeviceId();
         if(imei != null) {
            boolean isDummy = true;

            // Looks for any character other than '0'. "000000000000000" leaves isDummy true and
            // returns "", while "350000000000001" stops at the first character. An empty id never
            // enters the loop, so it also returns "".
            for(int i = 0; i < imei.length(); ++i) {
               if(imei.charAt(i) != 48) {
                  isDummy = false;
                  break;
               }
            }

            if(isDummy) {
               return "";
            }
         }
      } catch (Exception e) {
         imei = "";
      }

      return imei;
   }

   public static String getModel() {
      String model = "";

      try {
         model = Build.MODEL;
      } catch (Exception ignored) {
      }

      return model;
   }

   public static String getWifiMac(Context context) {
      String addr = "";

      try {
         WifiManager wifiManager = (WifiManager)context.getSystemService("wifi");
         WifiInfo info = wifiManager.getConnectionInfo();
         // A null connection info gives null, not the empty default.
         addr = info != null?info.getMacAddress():null;
      } catch (Exception ignored) {
      }

      return addr;
   }

   public static String getAndroidVersion() {
      String version = "";

      try {
         version = Build.VERSION.RELEASE;
      } catch (Exception ignored) {
      }

      return version;
   }

   public static String getDpi(Context context) {
      String dpiStr = "";

      try {
         Display display = ((WindowManager)context.getSystemService("window")).getDefaultDisplay();
         DisplayMetrics displayMetrics = new DisplayMetrics();
         display.getMetrics(displayMetrics);
         dpiStr = Integer.toString(displayMetrics.densityDpi);
      } catch (Exception ignored) {
      }

      return dpiStr;
   }

   // Total size of the data partition in bytes.
   public static String getRam() {
      String ramStr = "";

      try {
         File dataDir = Environment.getDataDirectory();
         StatFs sf = new StatFs(dataDir.getPath());
         // Both factors are longs before the multiply, so large partitions do not overflow int.
         // For example, 4096-byte blocks times 3,000,000 blocks gives 12288000000.
         long blockSize = (long)sf.getBlockSize();
         long blockCount = (long)sf.getBlockCount();
         ramStr = Long.toString(blockCount * blockSize);
      } catch (Exception ignored) {
      }

      return ramStr;
   }

   // Short side first, e.g. "720*1280".
   public static String getResolution(Context context) {
      String resStr = "";

      try {
         Display display = ((WindowManager)context.getSystemService("window")).getDefaultDisplay();
         DisplayMetrics displayMetrics = new DisplayMetrics();
         display.getMetrics(displayMetrics);
         // A landscape 1280x720 display takes the else branch and still yields "720*1280". A
         // square display gives equal sides on either branch.
         if(displayMetrics.widthPixels < displayMetrics.heightPixels) {
            resStr = displayMetrics.widthPixels + "*" + displayMetrics.heightPixels;
         } else {
            resStr = displayMetrics.heightPixels + "*" + displayMetrics.widthPixels;
         }
      } catch (Exception ignored) {
      }

      return resStr;
   }
}
