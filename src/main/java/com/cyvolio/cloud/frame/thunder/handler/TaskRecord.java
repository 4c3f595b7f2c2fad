/*
 * Holds one download task's fields for the recommendation upload; sendPersonalRecom writes each
 * field into a JSON object.
 */
package com.cyvolio.cloud.frame.thunder.handler;

public final class TaskRecord {
    public TaskRecord(String url, String refUrl, String cid, String gcid, 
            String fileSize, String fileName, String suffix, int status) {
        // Every null string becomes empty, so sendPersonalRecom always puts a string and each key
        // appears in the JSON.
        this.url = (url == null? "" : url);
        this.refUrl = (refUrl == null? "": refUrl);
        this.cid = (cid == null? "": cid);
        this.gcid = (gcid == null? "": gcid);
        this.fileSize = (fileSize == null? "" : fileSize);
        this.fileName = (fileName == null? "" : fileName);
        this.suffix = (suffix == null? "" : suffix);
        this.status = status;
    }
    public String url;
    public String refUrl;
    public String cid;
    public String gcid;
    public String fileSize;
    public String fileName;
    public String suffix;
    public int status;
}
