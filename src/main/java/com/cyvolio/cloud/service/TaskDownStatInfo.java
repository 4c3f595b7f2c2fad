/*
 * Holds one task's download statistics as plain public fields. deepCopy overwrites all fifteen of
 * this object's fields with those of another instance and leaves the source unchanged.
 */
package com.cyvolio.cloud.service;

/**
 * A task's download statistics as the engine keeps them (gettaskstatinfo fills the engine's
 * copy), reported when a task ends. Times are seconds, sizes bytes.
 */
public class TaskDownStatInfo {
    public long createTime;
    public long beginTime;
    public long downloadTime;
    public long zeroSpeedTime;
    public long checksumTime;
    public long firstByteArriveTime;
    public long totalDownloadSize;
    public long orisrvDownloadSize;
    public long altsrvDownloadSize;
    public long hscDownloadSize;
    public long p2pDownloadSize;
    public long lixianDownloadSize;
    public int percent;
    public String etVersion;
    public String etmVersion;

    /**
     * Copies the fields one by one. The two version strings are shared by reference, and since
     * Java strings are immutable neither object can change the other's text. A null argument
     * throws NullPointerException at the first read.
     */
    public void deepCopy(TaskDownStatInfo other) {
        createTime = other.createTime;
        beginTime = other.beginTime;
        downloadTime = other.downloadTime;
        zeroSpeedTime = other.zeroSpeedTime;
        checksumTime = other.checksumTime;
        firstByteArriveTime = other.firstByteArriveTime;
        totalDownloadSize = other.totalDownloadSize;
        orisrvDownloadSize = other.orisrvDownloadSize;
        altsrvDownloadSize = other.altsrvDownloadSize;
        hscDownloadSize = other.hscDownloadSize;
        p2pDownloadSize = other.p2pDownloadSize;
        lixianDownloadSize = other.lixianDownloadSize;
        percent = other.percent;
        etVersion = other.etVersion;
        etmVersion = other.etmVersion;
    }
}
