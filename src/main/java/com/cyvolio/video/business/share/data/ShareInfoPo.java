/*
 * Models a share request body: the user, a command id and a nested share list whose tasks each
 * describe one resource by type, address, size, name, cid and gcid.
 */
package com.cyvolio.video.business.share.data;

import com.cyvolio.video.framework.data.BasePo;

import java.util.List;

public class ShareInfoPo extends BasePo {
	public String user_id;
	public String Command_id;
	public String XL_LocationProtocol;
	public ShareListPo share_list;

	public static class ShareListPo extends BasePo {
		public List<ShareTaskPo> task;
		public String total_num;
	}

	public static class ShareTaskPo extends BasePo {
		public String task_type;// 任务类型
		public String url;// 资源地址
		public String fileSize;// 文件大小
		public String fileName;// 文件名
		public String cid;
		public String gcid;
	}
}
