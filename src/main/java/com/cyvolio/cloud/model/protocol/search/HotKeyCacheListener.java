/*
 * Decides whether hot keywords come from the fresh reply or from the copy kept in the "IsInstall"
 * preferences, then posts them to the request's handler. After a successful request it compares
 * the Last-Modified header with the stored cache time. A reply older than the cache falls back to
 * the cache. A newer or equal reply overwrites the cached JSON and time. A failed request or an
 * unparsable date reads the cache instead. The chosen JSON goes through HotKeyParser.parseWords
 * and is posted as message 563346, or as 563347 when nothing parsed.
 */
package com.cyvolio.cloud.model.protocol.search;

import com.cyvolio.cloud.app.BrothersApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.cyvolio.cloud.net.http.HttpCallback;
import com.cyvolio.cloud.net.http.HttpRequest;

final class HotKeyCacheListener implements HttpCallback {

	final HotKeyRequest request;

	HotKeyCacheListener(HotKeyRequest request) {
		super();
		this.request = request;
	}

	@Override
	public void onResponse(int statusCode, Object data,
			Map<String, List<String>> headers, HttpRequest httpRequest) {
		// 默认读取缓存的热词，请求失败时也是如此
		boolean parseDB = true;
		if (statusCode == 0) {
			
			// Map.get is case-sensitive, so both spellings of the header name are tried.
			List<String> list = headers.get("Last-Modified");
			if(list == null){
				list = headers.get("last-modified");
			}
			if (list != null && list.size() > 0) {

				// The pattern matches the HTTP header date form. Locale.US keeps the day and month
				// names in English whatever the device locale is.
				SimpleDateFormat sdf = new SimpleDateFormat(
						"EEE, d MMM yyyy HH:mm:ss z", Locale.US);
				Date date;
				try {
					//上次修改时间
					date = sdf.parse(list.get(0));
					long lastModify = date.getTime();
					
					long hotKeyCacheTime = BrothersApplication.instance
							.getSharedPreferences("IsInstall", 0)
							.getLong("search_hot_key_cache_time", 0L);
					
					//如果新修改时间比缓存时间还要早，则使用缓存
					if (lastModify < hotKeyCacheTime) {
						parseDB = true;
					} else {
						//否则更新缓存时间，并返回新数据
						if (data != null) {
							BrothersApplication.instance
									.getSharedPreferences("IsInstall", 0).edit()
									.putLong("search_hot_key_cache_time", lastModify)
									.putString("search_hot_key_json", (String) data)
									.commit();
						}
						parseDB = false;
					}
				} catch (ParseException e) {
					e.printStackTrace();
					parseDB = true;
				}
			} else {
				// Without the header there is nothing to compare, so the reply is used directly
				// and the cache is left as it was.
				parseDB = false;
			}
			
			request.setStatus(3);
		} else {
			request.setStatus(4);

		}
		
		List<HotKeyWord> mHotKeys = null;
		if (parseDB) {
			// The empty default makes parseWords return null when nothing has been cached, which
			// leads to the failure message.
			String str = BrothersApplication.instance
					.getSharedPreferences("IsInstall", 0)
					.getString("search_hot_key_json", "");
			HotKeyParser p = new HotKeyParser();
			mHotKeys = p.parseWords(str);
		} else {
			if (data != null) {
				HotKeyParser p = new HotKeyParser();
				mHotKeys = p.parseWords((String) data);
			}
		}
		
		// With no handler the parsed words are dropped, although the cache may already have been
		// updated.
		if (request.handler != null) {			
			if (mHotKeys == null) {
				request.handler
						.obtainMessage(
								563347)
						.sendToTarget();
			} else {

				request.handler
						.obtainMessage(
								563346,
								mHotKeys).sendToTarget();

			}
		}
	}
}
