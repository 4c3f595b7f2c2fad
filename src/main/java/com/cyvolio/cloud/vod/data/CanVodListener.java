/*
 * Callback contract that receives a canVod outcome as two ints, an opaque object, the VodPlayInfo
 * that was asked about and the parsed CanVodResponse.
 */
package com.cyvolio.cloud.vod.data;

public abstract interface CanVodListener {
	public abstract void onCanVodResult(int i, int j, Object obj, VodPlayInfo vodPlayInfo,
                           CanVodResponse canVodResponse);
}
