package com.cyvolio.cloud.share.weibo;

import com.cyvolio.cloud.net.http.HttpCallback2;

import java.util.List;
import java.util.Map;

final class WeiboConfigCallback
    implements HttpCallback2
{
    final WeiboConfigListener listener;
    
	WeiboConfigCallback(WeiboConfigListener paramWeiboConfigListener)
	{
		this.listener = paramWeiboConfigListener;
	}

	@Override
	public final void onResponse(int httpStatus, Map<String, List<String>> headers, byte[] content)
	{
		// Any body that parses as JSON counts as success (code 0), whatever httpStatus is.
		// Otherwise the listener gets -1 and null.
		Object localObject = new WeiboConfigParser().parseResponse(content);
		int errorCode = -1;
		if (localObject != null) {
			errorCode = 0;
		}
		this.listener.onResult(errorCode, localObject);
	}
}
