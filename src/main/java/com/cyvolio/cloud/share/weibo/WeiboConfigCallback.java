/*
 * Turns a raw HTTP response into a listener result: the body is parsed by WeiboConfigParser, a
 * null result is reported as code -1, and anything else as code 0.
 */
package com.cyvolio.cloud.share.weibo;

import com.cyvolio.cloud.net.http.RawHttpCallback;

import java.util.List;
import java.util.Map;

final class WeiboConfigCallback
    implements RawHttpCallback
{
    final WeiboConfigListener listener;
    
	WeiboConfigCallback(WeiboConfigListener listener)
	{
		this.listener = listener;
	}

	@Override
	public final void onResponse(int httpStatus, Map<String, List<String>> headers, byte[] content)
	{
		// The HTTP status is not examined, so any response whose body is valid JSON reports code
		// 0.
		Object config = new WeiboConfigParser().parseResponse(content);
		int errorCode = -1;
		if (config != null) {
			errorCode = 0;
		}
		this.listener.onResult(errorCode, config);
	}
}
