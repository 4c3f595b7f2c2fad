/*
 * Wraps one offline task's detail; fromJson parses a service JSON entry and returns an
 * XLLixianBtTask when its class_type is 100 (directory), else a plain task, so instanceof tells BT
 * folders apart.
 */
package com.cyvolio.common.lixian;

import org.json.JSONObject;

/**
 * One offline task of the signed-in user.
 */
public class XLLixianTask {
    private final XLLX_TASKDETAIL detail;

    XLLixianTask(XLLX_TASKDETAIL detail) {
        this.detail = detail;
    }

    static XLLixianTask fromJson(JSONObject o) {
        XLLX_TASKDETAIL detail = XLLX_TASKDETAIL.fromJson(o);
        return detail.filetype.getClassType() == XLLX_FILETYPE.CLASS_DIRECTORY
                ? new XLLixianBtTask(detail) : new XLLixianTask(detail);
    }

    public XLLX_TASKDETAIL getDetailInfo() {
        return detail;
    }

    public long getTaskId() {
        return detail.taskid;
    }
}
