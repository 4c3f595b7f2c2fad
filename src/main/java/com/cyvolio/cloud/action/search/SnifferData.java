/*
 * Plain record for one sniffed result, with checks for whether it can be downloaded directly and
 * whether it is a torrent.
 */
package com.cyvolio.cloud.action.search;

import android.text.TextUtils;

public class SnifferData {
	/**
	 * 文件名
	 */
	public String title;
	/**
	 * 文件大小
	 */
	public String size;
	public String url;
	/**
	 * 不为空表示是BT种子
	 */
	public String hash;
	/**
	 * 用于区分视频数据或其他数据
	 */
	public int isVideo;
	/**
	 * 唯一标示该数据
	 */
	public int key;
	public String desc;

	/**
	 * 判断改Sniffer数据是否能直接下载
	 * @return true:能下载，false:不能下载
	 */
	public boolean canAccess() {
		// Only type codes 6 and 8 are refused; any other code, including unknown ones, counts as
		// accessible.
		switch(isVideo) {
		case 6:
			return false;
		case 8:
			return false;
		default:
			return true;
		}
	}

	/**
	 * 判断该Sniffer数据是否是BT种子
	 * @return true：是BT种子，false：不是BT种子
	 */
	public boolean isBt() {
		if (!TextUtils.isEmpty(hash))
			return true;

		return false;
	}
}
