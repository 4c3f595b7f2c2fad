/*
 * Holds one download task's fields; DownloadItemParser fills it after URL-decoding the name and
 * download address.
 */
package com.cyvolio.cloud.frame.remotectrl.download;

/**
 * 下载任务信息
 */
public final class DownloadItem {
	/** 任务文件名 */
	public String name = null;
	/** 任务下载地址 */
	public String downloadUrl = null;
	public String fr = null;
	/** 任务的资源 id */
	public String resourceId = null;
	public long episode = 0;

	/**
	 * 构造下载项
	 */
	public DownloadItem(String name, String downloadUrl, String fr, String rid, long episode) {
		// Stores the arguments as given, keeping any null values.
		this.name = name;
		this.downloadUrl = downloadUrl;
		this.fr = fr;
		this.resourceId = rid;
		this.episode = episode;
	}
}
