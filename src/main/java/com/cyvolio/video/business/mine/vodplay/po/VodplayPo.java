package com.cyvolio.video.business.mine.vodplay.po;

import com.cyvolio.video.business.mine.record.po.RecordBasePo;

import java.util.Locale;

/**
 * A video on the cloud-play list: a file (url_hash), a torrent (bt:// or magnet source, its
 * files listed apart) or a folder.
 */
public class VodplayPo extends RecordBasePo {

    public String src_url;
    public String url_hash;
    public String file_name;
    public String cid;
    public String gcid;
    public long file_size;
    public long duration;
    public String createtime;
    /** 1: a file; 2: a torrent; 3: a folder. */
    public int tasktype;
    public long folder_id;

    public boolean isFolder() {
        return tasktype == 3;
    }

    public boolean isBt() {
        if (tasktype == 2) {
            return true;
        }
        String u = src_url == null ? "" : src_url.toLowerCase(Locale.US);
        return u.startsWith("bt://") || u.startsWith("magnet:?");
    }

    /** The torrent's info hash (upper case), from its bt:// or magnet source. */
    public String info_hash() {
        if (src_url == null) {
            return null;
        }
        String u = src_url;
        if (u.toLowerCase(Locale.US).startsWith("bt://")) {
            String h = u.substring(5);
            int slash = h.indexOf('/');
            return (slash >= 0 ? h.substring(0, slash) : h).toUpperCase(Locale.US);
        }
        int i = u.toLowerCase(Locale.US).indexOf("btih:");
        if (i >= 0) {
            String h = u.substring(i + 5);
            int amp = h.indexOf('&');
            return (amp >= 0 ? h.substring(0, amp) : h).toUpperCase(Locale.US);
        }
        return null;
    }
}
