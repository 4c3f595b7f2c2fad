/*
 * Holds what a group folder row displays: the group plus preformatted total size and speed
 * strings.
 */
package com.cyvolio.video.business.download.local;

import com.cyvolio.video.business.download.manager.DownloadGroupPo;
import com.cyvolio.video.framework.data.BasePo;

/**
 * 分组文件夹视图数据容器类
 */
public class GroupViewDataPo extends BasePo {
    public DownloadGroupPo group;
    public String totalSize;
    public String speed;
}
