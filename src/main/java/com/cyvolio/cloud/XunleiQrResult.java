package com.cyvolio.cloud;

import org.json.JSONObject;

/** What the download-code service answers for a scanned download code: the resource's link and name. */
public class XunleiQrResult {

	public String downloadUrl;
	public String name;

	public static XunleiQrResult fromJson(JSONObject json) {
		XunleiQrResult result = new XunleiQrResult();
		result.downloadUrl = json.optString("download_url");
		result.name = json.optString("name");
		return result;
	}
}
