/*
 * Receives the config outcome: errorCode 0 with the JSON text, or -1 with null.
 */
package com.cyvolio.cloud.share.weibo;

public abstract interface WeiboConfigListener
{
	public abstract void onResult(int errorCode, Object config);
}
