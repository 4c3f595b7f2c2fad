package com.cyvolio.cloud.model.protocol.transcode;

/**
 * The transcoding service's answer for a page: resultCode 0 when it has a phone-sized copy of the
 * page (transcodeUrl) for the page asked about (originUrl).
 */
public class TranscodeInfo {
	public int resultCode = -1;
	public String originUrl;
	public String transcodeUrl;
}
