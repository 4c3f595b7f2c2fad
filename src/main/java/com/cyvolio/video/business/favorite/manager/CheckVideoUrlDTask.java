/*
 * Builds the POST request that asks the server to resolve a link to its canonical URL and name,
 * and parses the reply. The constructor assembles the Cookie value and calls buildRequest, which
 * configures body, method, target URL and headers on the DataTask base. The caller executes the
 * task (AddFavoriteByUrlTask uses executeSync) and then reads isResponseValid and getResponse.
 */
package com.cyvolio.video.business.favorite.manager;

import android.net.Uri;

import com.google.gson.Gson;
import com.cyvolio.video.framework.data.DataTask;

import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckVideoUrlDTask extends DataTask {

	private String userCookie;
	private String sessionCookie;
	private String cookie;
	private String url;
	private CheckVideoUrlResponsePo response;

	public CheckVideoUrlDTask(String url) {
		userCookie = "userid=" + "501";
		sessionCookie = "sessionid=" + "YOUR_SESSION_ID";
		cookie = userCookie+";"+sessionCookie;
		this.url = url;
		buildRequest();
	}

	/**
	 * The body is {"urls":[{"id":0,"url":…}]} with the link Uri-encoded, so its reserved
	 * characters travel as percent escapes inside the JSON.
	 */
	private void buildRequest() {
		JSONArray urlArray = new JSONArray();
		JSONObject urls;
		try {
			urls = new JSONObject();
			urls.put("id", 0);
			urls.put("url", Uri.encode(url));
			urlArray.put(urls);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("urls", urlArray);
			setBody(jsonObject.toString());
			setPost(true);
			setUrl(getRequestUrl());
			// 加个cookie
			addHeader("Cookie", cookie);
			addHeader("Referer", "http://vod.example");
			addHeader("Accept", "application/json");
			addHeader("Accept-Charset", "GBK,utf-8");
			addHeader("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
		} catch (JSONException e) {
		}
	}

	private String getRequestUrl() {
		StringBuffer sb = new StringBuffer("http://i.vod.example/");
		sb.append("req_video_name?from=").append("vlist");
		sb.append("&platform=").append("0");
		return sb.toString();
	}

	/**
	 * The whole body is URL-decoded and parsed as a JSON object. Its "resp" string is then mapped
	 * by Gson onto CheckVideoUrlResponsePo. The result is cached only when non-null, so after a
	 * failure each later call tries the parse again.
	 */
	public CheckVideoUrlResponsePo getResponse() {
		if (response != null) {
			return response;
		}
		String res;
		try {
			res = URLDecoder.decode(getResponseString(), "UTF-8");
			JSONObject resultObject = new JSONObject(res);
			response = new Gson().fromJson(resultObject.getString("resp"),
					CheckVideoUrlResponsePo.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Requires HTTP 200, a parsed response, ret equal to 0 and at least one res entry, so callers
	 * may read res[0] directly.
	 */
	public boolean isResponseValid() {
		return getResponseCode() == 200 && getResponse() != null
				&& getResponse().ret == 0 && getResponse().res != null
				&& getResponse().res.length > 0;
	}

}
