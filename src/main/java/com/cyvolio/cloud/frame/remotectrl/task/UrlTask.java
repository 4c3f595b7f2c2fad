package com.cyvolio.cloud.frame.remotectrl.task;

/**
 * URL 任务
 */
public final class UrlTask {
	/** 资源统一定位符 */
	public String url = null;
	/** 名称 */
	public String name = null;
	public String cid = null;
	public String gcid = null;
	/** 文件大小 */
	public long fileSize = 0;

	/**
	 * 构造
	 * 
	 * @param url 资源 url
	 * @param name 名称
	 */
	public UrlTask(String url, String name) {
		this.url = url;
		this.name = name;
	}
}
