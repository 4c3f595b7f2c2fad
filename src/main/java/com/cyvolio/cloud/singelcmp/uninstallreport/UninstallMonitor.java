/*
 * Builds an uninstall-report URL from device and client identifiers plus a timestamp, and passes
 * it to a native method together with a fast-report flag and the OS version. The static block
 * loads the native library when the class initializes, before reportUninstall can reach init. The
 * method is synchronized on the class, so concurrent callers build and hand over their URLs one at
 * a time.
 */
package com.cyvolio.cloud.singelcmp.uninstallreport;

import android.content.Context;

import com.cyvolio.cloud.device.DeviceInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UninstallMonitor {
	
	static{
		// Runs once when the class is first used; if the library can't be found, this throws
		// UnsatisfiedLinkError and the class fails to initialize.
		System.loadLibrary("xl_uninstall_monitor");
	}
	
	
	private static String logTag = "UninstallMonitor";

	/**
	 * 拼接卸载上报地址, 交给native层监控卸载
	 */
    public synchronized static void reportUninstall(Object context, boolean isFastReport){
    	
    	StringBuffer url = new StringBuffer();

        url.append("http://report.vendor.example/wifidc/uninstall");
        // context must be a Context. Otherwise this first cast throws ClassCastException before
        // anything reaches native code.
        url.append("?productId=").append(DeviceInfo.getProductId((Context)context));
        url.append("&peerId=").append(DeviceInfo.getPeerId((Context)context));
        url.append("&imei=").append(DeviceInfo.getImei((Context)context));
        url.append("&cv=").append(DeviceInfo.getClientVersion((Context)context));
        url.append("&ov=").append(DeviceInfo.getOsVersion());
        String device = DeviceInfo.getManufacturer() + "|" + DeviceInfo.getModel();
        try{
        	// Manufacturer and model are joined with a pipe and percent-encoded; the other values
        	// go in as returned. If encoding failed, "&device=" would already be appended with an
        	// empty value, and the report would still be built.
        	url.append("&device=").append(URLEncoder.encode(device, "iso-8859-1"));
        }catch(UnsupportedEncodingException e){
        	e.printStackTrace();
        }
        url.append("&channelId=").append(DeviceInfo.getChannelId((Context)context));
        // Milliseconds when the URL is built, not when it is used.
        url.append("&ts=").append(System.currentTimeMillis());
        url.append("&action=").append("5007");
        url.append("&actionIdForComment=").append("5008");
        url.append("&purl=").append("http://m.vendor.example/v2/uninstall");
        
	    // The OS version goes to native code both inside the URL and as a separate int argument.
	    init(url.toString(), isFastReport, DeviceInfo.getOsVersion());
    }
    
    private static native void init(String url, boolean isFastReport, int osVersion);
    
}
