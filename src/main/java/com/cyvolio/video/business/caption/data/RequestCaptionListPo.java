/*
 * Server reply for the subtitle list, where ret 0 means sublist holds the entries.
 */
package com.cyvolio.video.business.caption.data;

import com.cyvolio.video.framework.data.BasePo;

import java.util.List;

public class RequestCaptionListPo extends BasePo {

	public int ret;
	public List<CaptionListPo> sublist;
}
