package com.cyvolio.video.business.download.request;

import com.cyvolio.video.business.download.manager.ResolutionType;
import com.cyvolio.video.framework.data.BasePo;

import java.util.List;

/**
 * The download-address service's answer: ret 0 is success; the addresses, one per resolution.
 */
public class BaseDownloadUrlResponsePo extends BasePo {

    public int ret = -1;
    /** The service's state of the file (0: ready). */
    public int state;
    public List<DownloadUrlPo> play_url;

    public boolean isSuccess() {
        return ret == 0;
    }

    public String getRetDescription() {
        return ret == 0 ? "操作成功" : "获取下载地址失败（" + ret + "）";
    }

    /** One download address. */
    public static class DownloadUrlPo extends BasePo {
        public String vod_url;
        public String cid;
        public String gcid;
        public long file_size;
        public int resolution_type;

        public ResolutionType getResolutionType() {
            return ResolutionType.fromValue(resolution_type);
        }
    }
}
