/*
 * Gson target for the scan-code reply; the JSON key a maps to url.
 */
package com.cyvolio.video.business.favorite.qc;

import com.google.gson.annotations.SerializedName;

/**
 * 接口返回值
 */
public class XunleiScanCodeResultPo {
	@SerializedName("a")
	String url;
}
