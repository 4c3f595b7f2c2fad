package com.cyvolio.cloud.frame.remotectrl.download;

import com.cyvolio.cloud.net.http.JsonParser;
import com.cyvolio.cloud.util.UrlCodec;

import org.json.JSONObject;

/**
 * 将 json 转换为下载任务信息
 */
public final class DownloadItemParser extends JsonParser {
	/**
	 * 根据服务器返回的 json 信息重建下载任务信息
	 * 
	 * @param item
	 *            描述下载信息的 json 对象
	 * @return 重建的下载任务对象, 解析失败时为 null
	 */
	@Override
	public final Object parse(JSONObject item) {
		Object downloadItem = null;
		try {
			// 获取 json 对象中的字段信息
			String name = item.getString("name");
			String url = item.getString("downloadUrl");
			String fr = item.getString("fr");
			String rid = item.getString("resourceId");
			long episode = item.getLong("episode");
			// URL 解码
			name = UrlCodec.urlDecode(name, "UTF-8");
			url = UrlCodec.urlDecode(url, "UTF-8");
			// 重建任务
			downloadItem = new DownloadItem(name, url, fr, rid, episode);
		} catch (Exception e) {
		}
		return downloadItem;
	}
}
