/*
 * Gson target for the "resp" payload: a ret status, where 0 passes isResponseValid, plus one
 * UrlInfo per resolved link.
 */
package com.cyvolio.video.business.favorite.manager;

import com.cyvolio.video.framework.data.BasePo;

public class CheckVideoUrlResponsePo extends BasePo {
	
	public int ret;
	
	public UrlInfo[] res;

	public static class UrlInfo extends BasePo {
		public int id;
		public int result;
		public String name;
		public String url;
	}

}
