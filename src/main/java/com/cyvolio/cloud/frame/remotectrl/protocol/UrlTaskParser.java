/*
 * Reads the upload server's reply into the existing URL response by setting its code from rtn, so
 * the caller always gets that same message object back.
 */
package com.cyvolio.cloud.frame.remotectrl.protocol;

import com.cyvolio.cloud.net.http.JsonParser;
import com.cyvolio.cloud.frame.remotectrl.protocol.response.StringMessage;

import org.json.JSONException;
import org.json.JSONObject;

final class UrlTaskParser extends JsonParser {

	StringMessage response;

	public UrlTaskParser(StringMessage response) {
		this.response = response;
	}

	@Override
	public final Object parse(JSONObject json) throws JSONException {
		// A missing rtn throws, and parseResponse turns that into -3002.
		this.response.code = json.getInt("rtn");
		return this.response;
	}

	/**
	 * 以字节数组为数据源解析
	 * 
	 * @param data
	 *            字节数据
	 * @return 解析得到的对象；解析失败时返回code为-3002的response
	 */
	@Override
	public final Object parseResponse(byte[] data) {
		// The bytes are decoded with the platform default charset; any failure, including
		// malformed JSON, yields the response with code -3002.
		String res = new String(data);
		Object object = null;
		try {
			JSONObject json = new JSONObject(res);
			object = parse(json);
		} catch (Exception e) {
			response.code = -3002;
			object = this.response;
		}
		return object;
	}

}
