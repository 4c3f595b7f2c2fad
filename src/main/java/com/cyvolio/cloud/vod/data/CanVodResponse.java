/*
 * Serializable canVod reply holding ret and msg. ret starts at -1 until it is set, and msg can be
 * written but has no getter.
 */
package com.cyvolio.cloud.vod.data;

import java.io.Serializable;

public final class CanVodResponse implements Serializable {
	
	private String msg;
	private int ret = -1;
	
	public CanVodResponse() {
		
	}
	
	public final int getRet() {
		return ret;
	}
	
	public final void setRet(int ret) {
		this.ret = ret;
	}
	
	public final void setMsg(String msg) {
		this.msg = msg;
	}

}
