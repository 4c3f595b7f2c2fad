/*
 * Response listing remaining storage: each Space pairs a path with its free bytes.
 */
package com.cyvolio.video.business.download.remote.data;

import com.cyvolio.video.framework.data.BasePo;

import java.util.List;

public class RemainSpacePo extends RemoteResponsePo {
    public List<Space> space;
    public static class Space extends BasePo{
        public long remain;//剩余空间（字节）
        public String path;//存储路径

    }


}
