/*
 * Response to a task-creation request, giving one ResTaskPo result for each submitted task.
 */
package com.cyvolio.video.business.download.remote.data;

import com.cyvolio.video.framework.data.BasePo;

import java.util.List;

public class CreateResTasksPo extends RemoteResponsePo {

    public List<ResTaskPo> tasks;

    /**
     * Per-task outcome: result and taskid are separate codes, and each must be checked for
     * success.
     */
    public static class ResTaskPo extends BasePo {
        public int result;//返回结构为0表示成功，其它为错误码
        public String msg;//错误信息或空字符串
        public int id;
        public String name;
        public int taskid;//在设备中的更新任务结果1成功，其它为错误码
        public String url; //任务链接，目前支持的类型为：magnet链接 / 普通BT链接
    }


}
