package com.cyvolio.cloud.share.weibo;

import com.cyvolio.cloud.net.http.HttpRequest;

public final class WeiboConfigLoader 
{
    public static String appTag = "WeiboShareBox";
	
	// Fetches the Weibo share configuration on a background thread and reports the result to the listener
	public static void load(WeiboConfigListener listener, String appVersion)
	{
		// appVersion is appended without URL encoding, so callers must pass a value that is
		// already safe in a query string.
		HttpRequest request = new HttpRequest("http://config.example/get_weibo_cfg?app_ver=" + appVersion);
		request.setResponseCallback( new WeiboConfigCallback(listener) );
		request.setFailCallback( new WeiboConfigFailCallback(listener) );
		// The request executes on this new thread, so load does not wait for it.
		ConfigRequestThread t = new ConfigRequestThread(request);
		t.start();
	}
}
