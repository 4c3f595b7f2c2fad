/*
 * Reports a failed request to the listener as error code -1 with a null config, the same code a
 * parse failure gets.
 */
package com.cyvolio.cloud.share.weibo;

import com.cyvolio.cloud.net.http.HttpFailCallback;

final class WeiboConfigFailCallback
    implements HttpFailCallback
{
    final WeiboConfigListener listener;
    
	WeiboConfigFailCallback(WeiboConfigListener listener)
	{
		this.listener = listener;
	}

	@Override
	public final void onFailure()
	{
	    this.listener.onResult(-1, null);
	}
}
