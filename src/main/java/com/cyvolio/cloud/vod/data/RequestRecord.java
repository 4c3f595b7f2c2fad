/*
 * Holds a pending request's listener, its parameters and a type code.
 */
package com.cyvolio.cloud.vod.data;

/**vod请求信息*/
final class RequestRecord {
	/**回调对象*/
	public Object callback;
	/**请求参数*/
	public Object param;
	public int type;
}
