/*
 * Response for the download-address request. It adds source-file details and narrows success using
 * the inherited state code alongside ret.
 */
package com.cyvolio.video.business.download.request;

import com.cyvolio.video.framework.data.BasePo;

public class MediaLibDownloadUrlResponsePo extends BaseDownloadUrlResponsePo {

	public SrcInfoPo src_info;

	public static class SrcInfoPo extends BasePo {
        public long duration;	//视频源文件的时长
        public long filesize;	//视频源文件的大小
        public String gcid;		//视频源文件的gcid
        public String cid;		//视频源文件的cid
    }
	
	@Override
	public boolean isSuccess() {
		// Both the base check and state 0 are required; for example, state 3 (waiting for
		// transcode) counts as a failure.
		return super.isSuccess() && (state == 0);
	}

	@Override
	public String getRetDescription() {
		String errListRet;
		// ret selects the message, and only when ret is 0 does state refine it; unknown values of
		// either give the same unknown-error text.
		switch (ret) {
		case 0:
			switch (state) {
			case 0:
				errListRet = "操作成功";
				break;
			case 1:
				errListRet = "不能秒下";
				break;
			case 2:
				errListRet = "不能秒转";
				break;
			case 3:
				errListRet = "等待转码";
				break;
			case 4:
				errListRet = "转码失败";
				break;
			default:
				errListRet = "未知错误";
				break;
			}	
			break;
		case 1:
			errListRet = "参数错误";
			break;
		case 2:
			errListRet = "查媒资库异常";
			break;
		case 3:
			errListRet = "查转码后文件信息异常";
			break;
		case 4:
			errListRet = "查cdn错误";
			break;
			
		case 5:
			errListRet = "服务器其他错误";
			break;
		default:
			errListRet = "未知错误";
			break;
		}
		
		return errListRet;
	}
}
