package com.cyvolio.common.lixian;

import org.json.JSONArray;
import org.json.JSONObject;

import com.cyvolio.common.CloudHttp;

/**
 * An offline BT task: a folder whose files are sub-tasks, fetched a page at a time.
 */
public class XLLixianBtTask extends XLLixianTask {

    /** A BT task known by its detail, e.g. handed over from another screen. */
    public XLLixianBtTask(XLLX_TASKDETAIL detail) {
        super(detail);
    }

    /**
     * Fetches count sub-tasks from start; filter 0 takes all of them. The reply goes to
     * listener.OnObtainBtSubTasks on the main thread.
     */
    public void obtainSubTasks(int filter, final int start, int count, int order, final Object userData,
            final XLLixianListener listener) {
        String u = XLLixianUtil.getInstance().url("/bt/subtasks")
                .appendQueryParameter("taskid", String.valueOf(getTaskId()))
                .appendQueryParameter("filter", String.valueOf(filter))
                .appendQueryParameter("start", String.valueOf(start))
                .appendQueryParameter("count", String.valueOf(count))
                .appendQueryParameter("order", String.valueOf(order)).build().toString();
        CloudHttp.call(u, null, new CloudHttp.Reply() {
            @Override
            public void onReply(int rtn, JSONObject json) {
                JSONArray list = json.optJSONArray("tasks");
                XLLixianTask[] subTasks = null;
                if (rtn == 0 && list != null) {
                    subTasks = new XLLixianTask[list.length()];
                    for (int i = 0; i < subTasks.length; i++) {
                        subTasks[i] = XLLixianTask.fromJson(list.optJSONObject(i));
                    }
                }
                listener.OnObtainBtSubTasks(rtn, json.optString("scid"), 0, XLLixianBtTask.this, subTasks,
                        start, json.optInt("total"), userData);
            }
        });
    }
}
