package com.cyvolio.common.lixian;

/**
 * Replies of {@link XLLixianUtil} and {@link XLLixianBtTask}, on the main thread. errorCode 0 is
 * success; userdata is the tag the request was made with. Each method returns whether the reply
 * was handled; the defaults handle nothing.
 */
public class XLLixianListener {

    public boolean OnCreateLixianTask(int errorCode, String msg, int type, XLLixianTask task, Object arg) {
        return false;
    }

    public boolean OnCreateLixianBtTask(int errorCode, String msg, int type, long taskid, String taskName,
            int[] fileindex, XLLixianTask[] tasks, Object arg) {
        return false;
    }

    public boolean OnObtainLixianTasks(int errorCode, XLLixianTask[] tasks, int start, int totalCount,
            Object userdata) {
        return false;
    }

    public boolean OnDeleteLixianTasks(int errorCode, long[] taskIds, Object userdata) {
        return false;
    }

    public boolean OnObtainBtSubTasks(int errorCode, String scid, int address, XLLixianTask mainTask,
            XLLixianTask[] subTasks, int selectStart, int totalCount, Object userdata) {
        return false;
    }
}
