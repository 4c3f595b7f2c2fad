/*
 * Runs a prepared HttpRequest on a new thread, so the caller is not blocked while it executes.
 */
package com.cyvolio.cloud.share.weibo;

import com.cyvolio.cloud.net.http.HttpRequest;

final class ConfigRequestThread
    extends Thread
{
	HttpRequest request;
	
	public ConfigRequestThread(HttpRequest request)
	{
		this.request = request;
	}

	@Override
	public final void run()
	{
		super.run();
		this.request.run();
	}
}
