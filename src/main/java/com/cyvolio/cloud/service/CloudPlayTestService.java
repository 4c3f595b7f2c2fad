/*
 * Appends a line to a log file on app storage each time MemberManager delivers a login callback
 * while the service is alive. onCreate registers the Handler with MemberManager and opens the
 * file. onDestroy unregisters it, then writes a closing marker before closing the writer.
 */
package com.cyvolio.cloud.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.cyvolio.cloud.manager.MemberManager;
import com.cyvolio.cloud.util.AppUtils;
import com.cyvolio.cloud.util.Logger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * 将登录回调写入测试日志文件的服务
 * 
 */
public class CloudPlayTestService extends Service {
	Logger logger = new Logger(CloudPlayTestService.class);
	/**
	 * Returned on every bind; it declares no methods of its own.
	 */
	private final Binder binder = new LocalBinder();

	private File logFile;
	private Writer logWriter;

	public class LocalBinder extends Binder {
	}

	@Override
	public IBinder onBind(Intent intent) {
		logger.log("onBind");
		return binder;
	}

	@Override
	public void onCreate() {
		logger.log("onCreate");
		MemberManager.getInstance().addHandler(handler);
		openLog(AppUtils.getDataDir() + "CLOUDPLAY/LOG/");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		logger.log("onStart");
	}

	@Override
	public boolean onUnbind(Intent intent) {
		logger.log("onUnbind");
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		logger.log("onDestroy");
		MemberManager.getInstance().removeHandler(handler);
		closeLog();
	}

	/**
	 * Field initializers run at construction, before onCreate, so the Handler exists when it is
	 * registered. Built without a Looper argument, it runs on the thread that created the service.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			logger.log("handleMessage=" + msg);
			switch (msg.what) {
			case 104:
				// For what 104, arg1 is logged as the event and arg2 as the error code. The user
				// name and id are read from MemberManager when the message is handled.
				writeLog("LOGIN_CALL_BACK event=" + msg.arg1 + ",errorCode="
						+ msg.arg2 + ",username="
						+ MemberManager.getInstance().getUserName()
						+ ",userid="
						+ MemberManager.getInstance().getUserId());
				break;
			default:
				break;
			}
		}
	};

	public void openLog(String logPath) {
		// The file is opened in append mode, so each service start adds a new start marker to the
		// same file. The directory is created here if it does not exist yet.
		logFile = new File(logPath, "测试日志问题.txt");
		logFile.getParentFile().mkdirs();
		try {
			logWriter = new BufferedWriter(new FileWriter(logFile, true), 8192);
			logWriter.append("------------------------------------------我是分割线，开始--------------------------------------------------------\n");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void writeLog(String log) {
		try {
			logWriter.append(log + "\n");
			// Flushing after every line pushes it past the 8192-character buffer straight to the
			// file.
			logWriter.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void closeLog() {
		try {
			logWriter.append("------------------------------------------我是分割线，结束--------------------------------------------------------\n");
			logWriter.flush();
			logWriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
