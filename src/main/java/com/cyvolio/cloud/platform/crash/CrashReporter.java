/*
 * Installs itself as the process-wide default uncaught-exception handler. On a crash it shows a
 * toast and collects the app version and the android.os.Build fields into a Properties table. It
 * writes them, with the stack traces, to a timestamped log under the ThunderCrash folder, notifies
 * the CrashCallback, and dumps the heap when the cause chain holds an OutOfMemoryError. install
 * must run first, because it supplies the context and callback that uncaughtException reads. For a
 * non-null throwable the crash then goes to the previous handler followed by exit(0); otherwise
 * the process is killed after a three-second pause.
 */
package com.cyvolio.cloud.platform.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Debug;

import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.core.StoragePaths;
import com.cyvolio.cloud.device.TimeFormatUtil;
import com.cyvolio.cloud.notification.NotificationHelper;
import com.cyvolio.cloud.service.DownloadService;
import com.cyvolio.cloud.tmp.TMPService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.Properties;

public final class CrashReporter implements Thread.UncaughtExceptionHandler
{
	private static CrashReporter instance = null;
	/**
	 * The handler that was the default before install; each crash is forwarded to it at the end of
	 * uncaughtException.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;
	Context context;
	/**
	 * Filled in by uncaughtException and written at the top of the log by saveCrashReport, so it
	 * must be populated before that call.
	 */
	private Properties deviceInfo = new Properties();
	private String reportPath;
	private CrashCallback callback;

	private CrashReporter()
	{

	}

	/**
	 * Creates one shared instance on the first call and returns that same instance afterwards.
	 */
	public static CrashReporter getInstance()
	{
		if (instance == null)
			instance = new CrashReporter();

		return instance;
	}

	/**
	 * Returns the path of the written log, or null when any step throws; uncaughtException skips
	 * the callback on null.
	 */
	private String saveCrashReport(final Throwable ex)
	{
		StringWriter writer = new StringWriter();
		PrintWriter printer = new PrintWriter(writer);
		ex.printStackTrace(printer);

		// Walks the cause chain, appending each cause's own trace after the top-level one.
		Throwable cause = ex.getCause();
		while (cause != null)
		{
			cause.printStackTrace(printer);
			cause = cause.getCause();
		}

		String result = "\nstack:\n" + writer.toString();
		printer.close();

		String report = null;
		try
		{
			long timestamp = System.currentTimeMillis();
			Context context = this.context;
			String path = StoragePaths.getRootPath() + "ThunderCrash/";
			File f = new File(path);
			// Creates the folder when it is missing; if that fails, the stream below throws and
			// the method returns null.
			if (!f.exists() || !f.isDirectory())
				f.mkdirs();

			report = path + "crash" + "-" + TimeFormatUtil.getTimeString() + ".log";
			FileOutputStream trace = new FileOutputStream(new File(report));
			try
			{
				// Properties.store writes a comment header and key=value lines, and the stack text
				// follows in the same file.
				deviceInfo.store(trace, "");
				trace.write(result.getBytes());
				trace.flush();
			}
			finally
			{
				trace.close();
			}
		}
		catch (Exception e)
		{
			new StringBuilder("an error occured while writing report file...").append(e.toString());
			report = null;
		}

		return report;
	}

	/**
	 * Walks the cause chain comparing exact class names. For example, a RuntimeException caused by
	 * an OutOfMemoryError gives true, while a subclass of OutOfMemoryError does not match.
	 */
	private static boolean isOutOfMemory(Throwable e)
	{
		while (e != null)
		{
			if (OutOfMemoryError.class.getName().equals(e.getClass().getName()))
				return true;
			e = e.getCause();
		}
		return false;
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public final void install(Context context, CrashCallback callback)
	{
		this.context = context;
		// The current default is saved before it is replaced, so the earlier handler still
		// receives each crash afterwards.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
		this.callback = callback;
	}

	@Override
	public final void uncaughtException(final Thread thread, final Throwable ex)
	{
		// Becomes true only for a non-null throwable, and selects between delegating to the
		// previous handler and killing the process.
		boolean handled = false;
		if (ex != null)
		{

			String msg = ex.getLocalizedMessage();
			// The toast runs on its own Looper thread, so this crashing thread is free to continue
			// with the report.
			new ToastThread(this, msg).start();
			Context context = this.context;
			try
			{
				// Adds versionName (or "not set") and versionCode; a NameNotFoundException only
				// skips these two keys.
				PackageManager pm = context.getPackageManager();
				PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
				if (pi != null)
				{
					deviceInfo.put("versionName", pi.versionName == null ? "not set" : pi.versionName);
					deviceInfo.put("versionCode", "" + pi.versionCode);
				}
			}
			catch (PackageManager.NameNotFoundException e)
			{
				new StringBuilder("Error while collect package info").append(e.toString());
			}

			// Copies each static field declared on android.os.Build as name=value text; a field
			// that fails to read is skipped alone.
			Field[] fields = Build.class.getDeclaredFields();
			for (Field field : fields)
			{
				try
				{
					field.setAccessible(true);
					deviceInfo.put(field.getName(), "" + field.get(null));
					new StringBuilder().append(field.getName()).append(" : ").append(field.get(null));
				}
				catch (Exception e)
				{
					new StringBuilder("Error while collect crash info").append(e);
				}
			}

			// A null path means the log could not be written, and the callback is then not called.
			this.reportPath = this.saveCrashReport(ex);
			Context reportContext = this.context;
			if (this.reportPath != null)
			{
				File file = new File(this.reportPath);
				if (this.callback != null)
					this.callback.onCrashed(file.getAbsolutePath(), ex);
			}

			// The heap dump goes beside the log with a .hprof extension; failures to write it are
			// ignored so shutdown continues.
			if (isOutOfMemory(ex))
			{
				String heapDumpPath;
				try
				{
					Context context_ = this.context;
					String path = StoragePaths.getRootPath() + "ThunderCrash/";
					heapDumpPath = path + "crash" + "-" + TimeFormatUtil.getTimeString() + ".hprof";
					Debug.dumpHprofData(heapDumpPath);
				}
				catch (IOException e1)
				{

				}
				catch (UnsupportedOperationException e)
				{

				}
			}

			// Cancels all notifications and, when DownloadService has an instance, shuts it and
			// TMPService down before the process ends.
			NotificationHelper notificationHelper = NotificationHelper.getInstance(BrothersApplication.getInstance());
			if (notificationHelper != null)
			{
				notificationHelper.cancelAll();
			}

			if (DownloadService.getInstance() != null)
			{
				DownloadService.shutdown();
				TMPService.stopTMPService();
			}

			handled = true;
		}

		// With a previous handler, that handler sees the crash first, and exit(0) runs only if its
		// call returns.
		if (handled && this.defaultHandler != null)
		{
			this.defaultHandler.uncaughtException(thread, ex);
			System.exit(0);
		}
		else
		{
			try
			{
				// Otherwise the process stays alive for three seconds, during which the toast
				// thread can show its message, then kills itself, with exit code 10 as a fallback.
				Thread.sleep(3000);
			}
			catch (InterruptedException e1)
			{
				new StringBuilder("Error : ").append(e1.toString());
			}
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(10);
		}
	}
}
