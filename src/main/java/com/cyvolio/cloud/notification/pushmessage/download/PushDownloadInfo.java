/*
 * Plain mutable holder that groups one app's download entries with their count, total size, URL
 * and a checked flag.
 */
package com.cyvolio.cloud.notification.pushmessage.download;

import com.cyvolio.cloud.url.DownData;

import java.util.ArrayList;

public final class PushDownloadInfo {
	public String appName;
	public int count;
	public ArrayList<DownData> downloadList = new ArrayList<DownData>();
	public long size;
	public String url;
	public boolean checked;
}
