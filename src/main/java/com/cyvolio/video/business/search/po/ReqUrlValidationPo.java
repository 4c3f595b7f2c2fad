/*
 * Holds the reply to a URL validation request: a return code plus one entry per submitted URL,
 * each with its submission id, name, url and result code.
 */
package com.cyvolio.video.business.search.po;

import com.cyvolio.video.framework.data.BasePo;

public class ReqUrlValidationPo extends BasePo {

	public RespPo resp;

	public static class RespPo extends BasePo {
		/** 返回码 */
		public int ret;
		/** 提交URL的结果 */
		public UrlValidationPo[] res;
		
		public static class UrlValidationPo extends BasePo{
			/** 提交序号 */
			public int id;
			public String name;
			/** 请求URL */
			public String url;
			/** 校验结果 */
			public int reslut;
		}
	}

}
