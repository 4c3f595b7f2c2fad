package com.cyvolio.cloud.share;

/**
 * What a share of a download task carries: the file, its links and ids. The description, when
 * set, stands in for the file name in the shared title.
 */
public final class ShareParams {
    public String fileName;
    public long fileSize;
    public String url;
    public int taskId;
    public String appName;
    public String cid;
    public String gcid;
    public String posterUrl;
    public String downloadUrl;
    public String description;
}
