/*
 * Builds a JSON POST body from the signed-in user and the file's keys, and sends it through a
 * DataTask. On completion, the HTTP code or the parsed answer becomes a PlayerRequestResult code,
 * which goes to the callback together with the caller's extras. parse turns the answer's resp
 * object into a VodInfoPo. toResultCode checks ret, then state, then whether any play address
 * came. cancel sets a flag that silences any completion arriving afterwards.
 */
package com.cyvolio.video.business.player.request;

import android.text.TextUtils;

import com.cyvolio.video.business.mine.user.data.UserPo;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.business.player.constant.VideoFormat;
import com.cyvolio.video.business.player.util.UrlUtil;
import com.cyvolio.video.framework.data.DataTask;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the cloud-play server for the play addresses of a file of the user's cloud space (by gcid,
 * cid or its source address), one per resolution. The answer's ret and state become
 * {@link PlayerRequestResult} codes: 2999 + ret, 3999 + state.
 */
public class CloudVodInfoRequestDTask {

    public static final String URL = "http://cloud.vod.example/vod/get_play_url";

    private final int sourceType;
    private DataTask task;
    private boolean cancelled;

    public CloudVodInfoRequestDTask(int sourceType) {
        this.sourceType = sourceType;
    }

    public void requestVodInfo(String gcid, String cid, String fileName, String originUrl, long fileSize,
                               VideoFormat format, final Bundle extras, final PlayerRequestManager.OnRequestCallback callback) {
        JSONObject body = new JSONObject();
        try {
            UserPo user = UserManager.getInstance().getUser();
            // Without a signed-in user the body carries userid "0" and an empty session id.
            body.put("userid", user != null ? String.valueOf(user.userID) : "0");
            body.put("sessionid", user != null && user.sessionID != null ? user.sessionID : "");
            body.put("source_type", sourceType);
            // Null keys are sent as empty strings, so the server always gets every field.
            body.put("gcid", gcid == null ? "" : gcid);
            body.put("cid", cid == null ? "" : cid);
            body.put("filename", fileName == null ? "" : fileName);
            body.put("url", originUrl == null ? "" : originUrl);
            body.put("filesize", fileSize);
            body.put("vod_type", format.getVodType());
        } catch (JSONException e) {
            callback.onRequestFailed(PlayerRequestResult.ERROR_JAVA_EXCEPTION, null, extras);
            return;
        }
        task = new DataTask(new DataTask.DataTaskListener() {
            @Override
            public void onPrepare(DataTask task) {
            }

            @Override
            public void onComplete(int code, String response, DataTask task) {
                // Checked first, so an answer that arrives after cancel reaches no callback.
                if (cancelled || callback == null) {
                    return;
                }
                if (code != 200) {
                    // Only the IP-forbidden and post-parse HTTP codes get their own results; any
                    // other non-200 code is ERROR_UNKNOWN, with no answer object.
                    int result = code == PlayerRequestResult.HttpConstant.HTTP_IP_FORBID_ERROR ? PlayerRequestResult.ERROR_IP_FORBID_ERROR
                            : code == PlayerRequestResult.HttpConstant.HTTP_PARSE_POST_INFO_ERROR ? PlayerRequestResult.ERROR_PARSE_POST_INFO_ERROR
                            : PlayerRequestResult.ERROR_UNKNOWN;
                    callback.onRequestFailed(result, null, extras);
                    return;
                }
                VodInfoPo po = parse(response);
                int result = toResultCode(po);
                // A failure still passes the parsed answer (null if unreadable), so the caller can
                // look at ret, state or the addresses.
                if (result == PlayerRequestResult.SUCCESS) {
                    callback.onRequestSucceeded(result, po, extras);
                } else {
                    callback.onRequestFailed(result, po, extras);
                }
            }
        });
        // Caching is off so each call asks the server afresh; the body is the JSON built above.
        task.setUrl(URL).setPost(true).setBody(body.toString()).setCacheEnabled(false)
                .addHeader("User-Agent", UrlUtil.getUserAgent())
                .addHeader("Content-Type", "application/json; charset=UTF-8");
        task.execute();
    }

    public void cancel() {
        // The flag is set before the task is cancelled, so a completion the task still delivers is
        // dropped in onComplete.
        cancelled = true;
        if (task != null) {
            task.cancel();
        }
    }

    static VodInfoPo parse(String response) {
        // An empty answer gives null, which toResultCode turns into ERROR_PARSE_EXCEPTION.
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        try {
            // Only the "resp" object is read; an answer without it counts as unparsable.
            JSONObject resp = new JSONObject(response).optJSONObject("resp");
            if (resp == null) {
                return null;
            }
            VodInfoPo po = new VodInfoPo();
            // optInt gives 0 for a missing ret or state.
            po.ret = resp.optInt("ret");
            po.state = resp.optInt("state");
            JSONObject src = resp.optJSONObject("src_info");
            if (src != null) {
                po.gcid = src.optString("gcid");
                po.cid = src.optString("cid");
                po.duration = src.optLong("duration");
                po.fileSize = src.optLong("filesize");
            }
            JSONArray urls = resp.optJSONArray("play_url");
            // A missing play_url array gives no addresses, and entries that are not objects are
            // skipped.
            for (int i = 0; urls != null && i < urls.length(); i++) {
                JSONObject u = urls.optJSONObject(i);
                if (u != null) {
                    VodInfoPo.Play_Url url = new VodInfoPo.Play_Url();
                    url.gcid = u.optString("gcid");
                    url.cid = u.optString("cid");
                    url.vodUrl = u.optString("vod_url");
                    // The server's spec_id is stored as the address's resolution type.
                    url.resolutionType = u.optInt("spec_id");
                    url.fileSize = u.optLong("file_size");
                    // A missing has_subtitle field is stored as HAS_SUBTITLE_UNKNOWN.
                    url.hasSubtitle = u.optInt("has_subtitle", PlayerRequestResult.JsonConstant.HAS_SUBTITLE_UNKNOWN);
                    po.playUrls.add(url);
                }
            }
            return po;
        } catch (JSONException e) {
            return null;
        }
    }

    static int toResultCode(VodInfoPo po) {
        if (po == null) {
            return PlayerRequestResult.ERROR_PARSE_EXCEPTION;
        }
        if (po.ret != PlayerRequestResult.JsonConstant.CLOUD_VOD_RET_SUCCESS) {
            // ret is checked before state, so state counts only once ret is a success. For
            // example, ret 5 gives 3004, and with ret ok, state 2 gives 4001.
            return 2999 + po.ret;
        }
        if (po.state != PlayerRequestResult.JsonConstant.STATE_CAN_PLAY) {
            return 3999 + po.state;
        }
        // An answer that passes both checks but lists no address fails with ERROR_TARGET_URL_NULL.
        return po.playUrls.isEmpty() ? PlayerRequestResult.ERROR_TARGET_URL_NULL : PlayerRequestResult.SUCCESS;
    }
}
