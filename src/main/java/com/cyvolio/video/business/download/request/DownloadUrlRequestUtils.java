package com.cyvolio.video.business.download.request;

import android.text.TextUtils;

import com.cyvolio.video.business.download.manager.DownloadVideoInfoPo;
import com.cyvolio.video.business.download.manager.ResolutionType;
import com.cyvolio.video.business.mine.user.data.UserPo;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.framework.data.DataTask;

import org.json.JSONObject;

/**
 * Asks for a video's download addresses (one per resolution), on the calling thread: the media
 * library's encrypted request for its episodes, the cloud-play service for links and BT files.
 * Then picks the address of a resolution.
 */
public class DownloadUrlRequestUtils {

    static final String YUNBO_URL = "http://i.vod.example/req_download_url";

    /** The addresses of the video, or null when the request failed. */
    public static BaseDownloadUrlResponsePo requestDownloadUrl(DownloadVideoInfoPo videoInfo) {
        if (videoInfo.isMedialib()) {
            MediaLibDownloadUrlResponsePo po = requestMedialib(videoInfo);
            // The MP4 files may be missing: ask once more for the FLV ones.
            if ((po == null || !po.isSuccess()) && videoInfo.initVideoType == 1) {
                videoInfo.initVideoType = 0;
                MediaLibDownloadUrlResponsePo flv = requestMedialib(videoInfo);
                if (flv != null && flv.isSuccess()) {
                    videoInfo.lastVideoType = 1;
                    return flv;
                }
                videoInfo.initVideoType = 1;
            }
            return po;
        }
        return requestYunbo(videoInfo);
    }

    /** All addresses of the video, for the resolution choice, or null when the service gave none. */
    public static BaseDownloadUrlResponsePo requestDownloadUrls(DownloadVideoInfoPo videoInfo) {
        BaseDownloadUrlResponsePo response = requestDownloadUrl(videoInfo);
        return response != null && response.play_url != null ? response : null;
    }

    private static MediaLibDownloadUrlResponsePo requestMedialib(DownloadVideoInfoPo videoInfo) {
        MediaLibDownloadUrlRequestDTask task = new MediaLibDownloadUrlRequestDTask(videoInfo);
        task.executeSync();
        if (task.getResponseCode() != 200) {
            return null;
        }
        return parse(task.getDownloadUrl(), MediaLibDownloadUrlResponsePo.class);
    }

    private static BaseDownloadUrlResponsePo requestYunbo(DownloadVideoInfoPo videoInfo) {
        DataTask task = new DataTask();
        UserPo user = UserManager.getInstance().getUser();
        task.setUrl(YUNBO_URL)
                .addParam("url", videoInfo.url)
                .addParam("cid", videoInfo.cid)
                .addParam("gcid", videoInfo.gcid)
                .addParam("filename", videoInfo.fileName)
                .addParam("filesize", videoInfo.fileSize)
                .addParam("task_type", videoInfo.taskType)
                .addParam("visit_type", videoInfo.visitType)
                .addParam("userid", user != null ? user.userID : 0L)
                .addParam("sessionid", user != null ? user.sessionID : "");
        task.executeSync();
        if (task.getResponseCode() != 200) {
            return null;
        }
        return parse(task.getResponseString(), BaseDownloadUrlResponsePo.class);
    }

    /** The answer's JSON (its "resp" object when it is wrapped in one). */
    static <T extends BaseDownloadUrlResponsePo> T parse(String json, Class<T> cls) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(json);
            JSONObject resp = o.optJSONObject("resp");
            return BaseDownloadUrlResponsePo.fromJson((resp != null ? resp : o).toString(), cls);
        } catch (Exception e) {
            return null;
        }
    }

    /** The address of exactly that resolution, or null. */
    public static BaseDownloadUrlResponsePo.DownloadUrlPo findDownloadUrl(BaseDownloadUrlResponsePo response,
            ResolutionType type) {
        if (response == null || response.play_url == null || type == null) {
            return null;
        }
        for (BaseDownloadUrlResponsePo.DownloadUrlPo po : response.play_url) {
            if (po.getResolutionType() == type) {
                return po;
            }
        }
        return null;
    }

    /**
     * The address of the resolution; when it is missing (or none is given), the highest one below
     * it that is there, else the lowest above it. The original (PN) is only taken when asked for.
     */
    public static BaseDownloadUrlResponsePo.DownloadUrlPo selectDownloadUrl(BaseDownloadUrlResponsePo response,
            ResolutionType type) {
        BaseDownloadUrlResponsePo.DownloadUrlPo found = findDownloadUrl(response, type);
        if (found != null || response == null || response.play_url == null) {
            return found;
        }
        int wanted = type != null ? type.getValue() : ResolutionType.P1080.getValue();
        BaseDownloadUrlResponsePo.DownloadUrlPo below = null;
        BaseDownloadUrlResponsePo.DownloadUrlPo above = null;
        for (BaseDownloadUrlResponsePo.DownloadUrlPo po : response.play_url) {
            int v = po.getResolutionType().getValue();
            if (po.getResolutionType() == ResolutionType.PN) {
                continue;
            }
            if (v <= wanted && (below == null || v > below.getResolutionType().getValue())) {
                below = po;
            } else if (v > wanted && (above == null || v < above.getResolutionType().getValue())) {
                above = po;
            }
        }
        return below != null ? below : above;
    }
}
