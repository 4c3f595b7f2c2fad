/*
 * Receives the saved crash log's path and the throwable once CrashReporter has written a report.
 */
package com.cyvolio.cloud.platform.crash;

public interface CrashCallback
{
	boolean onCrashed(String crashReporterFile, Throwable ex);
}
