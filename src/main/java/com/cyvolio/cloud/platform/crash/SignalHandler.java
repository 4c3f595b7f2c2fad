/*
 * Loads the native library xldpsignal when the class loads. start creates the ThunderCrash folder
 * if it is missing and passes its path to the native prepare. When native code catches a signal it
 * calls jniCallBack, which sends a crash statistic carrying the signal string and the download
 * service's crash info, then exits the app.
 */
package com.cyvolio.cloud.platform.crash;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.core.StoragePaths;
import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;
import com.cyvolio.cloud.service.DownloadService;

import java.io.File;

public class SignalHandler
{
	private static final String TAG = "SignalHandler";

	private static final String CRASH_REPORTER_EXTENSION = ".log";
	
	public void start()
	{
		BrothersApplication.getInstance();
		// Unlike the path in CrashReporter, this one has no trailing slash.
		String path = StoragePaths.getRootPath() + "ThunderCrash";

		File fileReportFolder = new File(path);
		if (!fileReportFolder.exists() || !fileReportFolder.isDirectory())
			fileReportFolder.mkdirs();
		
		prepare(path);
	}

	public void stop()
	{

	}
	
	public SignalHandler()
	{

	}
	
	// Called from native code when a signal is caught
	private static void jniCallBack(String sig) {
		new StringBuilder("jni CallBack sig = ").append(sig);
		
		onCrash(sig);
	}
	
	/**
	 * The report is sent only when both the application and the DownloadService instances exist;
	 * exitApp runs in either case, and the result is always true.
	 */
	private static boolean onCrash(String strSig)
	{
		BrothersApplication app = BrothersApplication.getInstance();
		DownloadService dls = DownloadService.getInstance();
		if(dls != null && app != null) {
			StatReporter2.reportCrash(app.getString(R.string.app_name), 
					DeviceInfo.getDeviceId(), 
					app.getString(R.string.crash_native_summary),
					app.getString(R.string.crash_native_description),
					"NativeJniCrash", 
					dls.getCrashInfo(strSig), 
					strSig);
		}
		BrothersApplication.getInstance().exitApp();
		return true;
	}

	private static native int prepare(String path);
	
	public static native int test();
	
	static {
		System.loadLibrary("xldpsignal");
	}

}
