/*
 * Builds one BT sub-file from a JSON object of the cloud-play reply; keys that are absent become 0
 * or the empty string, as optInt, optLong and optString give them.
 */
package com.cyvolio.common.yunbo;

import org.json.JSONObject;

/**
 * One file inside a BT task of the cloud-play list.
 */
public class XLYB_BTSUBFILE {
    public int fileindex;
    public String filename;
    public long filesize;
    public String cid;
    public String gcid;

    static XLYB_BTSUBFILE fromJson(JSONObject o) {
        XLYB_BTSUBFILE file = new XLYB_BTSUBFILE();
        file.fileindex = o.optInt("fileindex");
        file.filename = o.optString("filename");
        file.filesize = o.optLong("filesize");
        file.cid = o.optString("cid");
        file.gcid = o.optString("gcid");
        return file;
    }
}
