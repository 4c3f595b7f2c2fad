/*
 * Single shared entry point for starting playback-info requests. It configures the RSA and AES
 * helpers once when the class is initialized. Each request method then builds a new task, starts
 * it and returns it so the caller keeps a handle; results come back through OnRequestCallback.
 */
package com.cyvolio.video.business.player.request;

import android.os.Bundle;

import com.cyvolio.video.business.player.constant.VideoFormat;
import com.cyvolio.video.support.util.AESHelper;
import com.cyvolio.video.support.util.RSAHelper;

/**
 * The static block runs at class initialization, before getInstance returns, setting RSAHelper to
 * raw RSA without padding and AESHelper to AES in ECB mode with PKCS5 padding and a SHA1PRNG
 * generator.
 */
public class PlayerRequestManager {

    static {
        //初始化RSA、AES
        RSAHelper.init("RSA","RSA/ECB/NoPadding");
        AESHelper.init("AES", "AES/ECB/PKCS5Padding","SHA1PRNG");
    }

    private static PlayerRequestManager instance;

    private PlayerRequestManager() {

    }

    /**
     * Created on the first call and reused afterwards; the private constructor prevents other
     * instances.
     */
    public static PlayerRequestManager getInstance() {
        if (instance == null)
            instance = new PlayerRequestManager();
        return instance;
    }

    /**
     * 向底层服务请求点播信息
     * @param sourceType 来源
     * @param movieId 视频Id
     * @param subId 子Id
     * @param fileName 文件名称
     * @param itemType 视频格式
     * @param callback 回调
     */
    public KankanVodInfoRequestDTask requestKankanVodInfo(int sourceType, String movieId, String subId, String fileName, VideoFormat itemType,
                                                             Bundle extras, OnRequestCallback callback) {
        // A new task per call, started at once inside requestVodInfo; the returned task lets the
        // caller check its cancelled state.
        KankanVodInfoRequestDTask requestTask = new KankanVodInfoRequestDTask(sourceType);
        requestTask.requestVodInfo(movieId, subId, fileName, itemType, extras, callback);
        return requestTask;
    }

    public CloudVodInfoRequestDTask requestCloudVodInfo(int sourceType, String gcid, String cid, String fileName,
                                                           String originUrl, long fileSize, VideoFormat format, Bundle extras,
                                                           OnRequestCallback callback) {
        // Same pattern for the second source: construct with the source type, start with the file
        // details and return the task.
        CloudVodInfoRequestDTask requestTask = new CloudVodInfoRequestDTask(sourceType);
        requestTask.requestVodInfo(gcid, cid, fileName, originUrl, fileSize,format,extras, callback);
        return requestTask;
    }

    /**
     * Both methods receive the result code, the parsed info, possibly null, and the caller's
     * extras bundle unchanged.
     */
    public static interface OnRequestCallback {
        public void onRequestSucceeded(int resultCode, VodInfoPo vodInfoPo, Bundle extras);
        public void onRequestFailed(int resultCode, VodInfoPo vodInfoPo, Bundle extras);
    }

    /**
     * Empty implementations so a caller can override only the method it needs.
     */
    public static class OnRequestCallbackAdapter implements OnRequestCallback {
        @Override
        public void onRequestSucceeded(int resultCode, VodInfoPo vodInfoPo, Bundle extras) {
        }
        @Override
        public void onRequestFailed(int resultCode, VodInfoPo vodInfoPo, Bundle extras) {
        }
    }
}
