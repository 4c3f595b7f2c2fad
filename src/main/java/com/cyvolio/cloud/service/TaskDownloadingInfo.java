package com.cyvolio.cloud.service;

/**
 * What the engine tells of a running task on each refresh (getAllTaskDownloadingInfo): bytes and
 * speeds per channel and the resources it is connected to. Speeds are bytes per second.
 */
public class TaskDownloadingInfo {
    public long mDownloadedDlBytes;
    public int mDownloadSpeed;
    public long mOriginResDlBytes;
    public int mOriginResSpeed;
    public int mConnectedResourceCount;
    public int mAllResourceCount;
    public int mVipAccelerateChannelState;
    public int mVipAccelerateChannelErrorCode;
    public int mVipAccelerateChannelSpeed;
    public long mVipAccelerateChannelDownloadedSize;
    public int mVipAccelerateChannelResNum;
    public int mVipLiXianAccelerateState;
    public int mVipLiXianAccelerateSpeed;
    public long mVipLiXianAccelerateDownloadedSize;
    public int mVipLiXianAccelerateResNum;
}
