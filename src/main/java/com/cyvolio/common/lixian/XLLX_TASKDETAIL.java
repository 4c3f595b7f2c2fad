package com.cyvolio.common.lixian;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * An offline task as the service keeps it: the source (url, ref_url, cookies), the file, and
 * lixian_url, where the service serves the finished file. commit_time is in seconds.
 */
public class XLLX_TASKDETAIL implements Serializable {
    private static final long serialVersionUID = 1L;

    public long taskid;
    public String taskname;
    public long filesize;
    public String url;
    public String ref_url;
    public String cookies;
    public String cid;
    public String gcid;
    public String lixian_url;
    public long commit_time;
    public int progress;
    public XLLX_FILETYPE filetype;

    static XLLX_TASKDETAIL fromJson(JSONObject o) {
        XLLX_TASKDETAIL d = new XLLX_TASKDETAIL();
        d.taskid = o.optLong("taskid");
        d.taskname = o.optString("taskname");
        d.filesize = o.optLong("filesize");
        d.url = o.optString("url");
        d.ref_url = o.optString("ref_url");
        d.cookies = o.optString("cookies");
        d.cid = o.optString("cid");
        d.gcid = o.optString("gcid");
        d.lixian_url = o.optString("lixian_url");
        d.commit_time = o.optLong("commit_time");
        d.progress = o.optInt("progress");
        d.filetype = new XLLX_FILETYPE(o.optInt("class_type"));
        return d;
    }
}
