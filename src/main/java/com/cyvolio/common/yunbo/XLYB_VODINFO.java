package com.cyvolio.common.yunbo;

import org.json.JSONObject;

/**
 * One video in the cloud-play list: where it came from (src_url and its url_hash), its name, size
 * and when it was added; or a folder of the list.
 */
public class XLYB_VODINFO {
    public String src_url;
    public String url_hash;
    public String filename;
    public long filesize;
    public String createtime;
    public String gcid;
    public String cid;
    public int duration;
    public int playtime;
    /** 2 for a folder (VodInfo.VOD_TASK_FOLDER), with its own folder_id. */
    public int task_type;
    public long folder_id;

    static XLYB_VODINFO fromJson(JSONObject o) {
        XLYB_VODINFO info = new XLYB_VODINFO();
        info.src_url = o.optString("src_url");
        info.url_hash = o.optString("url_hash");
        info.filename = o.optString("filename");
        info.filesize = o.optLong("filesize");
        info.createtime = o.optString("createtime");
        info.gcid = o.optString("gcid");
        info.cid = o.optString("cid");
        info.duration = o.optInt("duration");
        info.playtime = o.optInt("playtime");
        info.task_type = o.optInt("task_type", 1);
        info.folder_id = o.optLong("folder_id");
        return info;
    }
}
