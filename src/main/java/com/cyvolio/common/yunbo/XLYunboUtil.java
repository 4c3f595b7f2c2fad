/*
 * Makes calls to the cloud-play service through CloudHttp, with no body or with a JSON body, and
 * turns their JSON replies into arrays of XLYB_VODINFO or XLYB_BTSUBFILE for an XLYunboListener.
 * Every address carries the userid and sessionid last given to setUserInfo, so that call should
 * come before any request; until then userid is 0. The listener's boolean return is ignored here,
 * and userData goes back as it was passed.
 */
package com.cyvolio.common.yunbo;

import android.net.Uri;

import com.cyvolio.common.CloudHttp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client of the cloud-play (yunbo) service: the signed-in user's video list (and its folders), deleting from it, and
 * the files of a BT entry. Replies go to the listener on the main thread.
 */
public class XLYunboUtil {
    static final String BASE = "http://api.yunbo.example";
    /**
     * Made lazily by getInstance under the class lock and never replaced afterwards.
     */
    private static XLYunboUtil instance;
    private long userId;
    private String sessionId = "";

    public static synchronized XLYunboUtil getInstance() {
        if (instance == null) {
            instance = new XLYunboUtil();
        }
        return instance;
    }

    /** The account the requests are made for. */
    public synchronized void setUserInfo(long userId, String sessionId) {
        this.userId = userId;
        // A null session id is replaced so that appendQueryParameter always gets a string.
        this.sessionId = sessionId == null ? "" : sessionId;
    }

    /**
     * Synchronized so that userid and sessionid come from the same setUserInfo call; the builder
     * is fresh for each call, and the caller adds its own parameters to it.
     */
    private synchronized Uri.Builder url(String path) {
        return Uri.parse(BASE + path).buildUpon()
                .appendQueryParameter("userid", String.valueOf(userId))
                .appendQueryParameter("sessionid", sessionId);
    }

    public void obtainVideoList(int startIndex, int count, final Object userData, final XLYunboListener listener) {
        obtainVideoList(0, startIndex, count, userData, listener);
    }

    /** The videos and folders in a folder of the list (0: in none). */
    public void obtainVideoList(long folderId, int startIndex, int count, final Object userData, final XLYunboListener listener) {
        // For example, folderId 0, startIndex 20 and count 10 give
        // /video/list?userid=…&sessionid=…&folder_id=0&start=20&count=10.
        String u = url("/video/list").appendQueryParameter("folder_id", String.valueOf(folderId))
                .appendQueryParameter("start", String.valueOf(startIndex))
                .appendQueryParameter("count", String.valueOf(count)).build().toString();
        CloudHttp.call(u, null, new CloudHttp.Reply() {
            @Override
            public void onReply(int rtn, JSONObject json) {
                JSONArray list = json.optJSONArray("list");
                XLYB_VODINFO[] infos = null;
                // On a nonzero rtn, or a reply without a list array, infos stays null rather than
                // empty, so a listener must check for null; taskid, date and total are still read
                // from json.
                if (rtn == 0 && list != null) {
                    infos = new XLYB_VODINFO[list.length()];
                    for (int i = 0; i < infos.length; i++) {
                        infos[i] = XLYB_VODINFO.fromJson(list.optJSONObject(i));
                    }
                }
                // totleCount is the reply's total and is passed on separately from infos.length.
                listener.OnObtainVideoList(rtn, json.optString("taskid"), json.optInt("date"), infos,
                        json.optInt("total"), userData);
            }
        });
    }

    /** Deletes the videos named by the parallel arrays of source urls and their hashes. */
    public void deleteVideo(String[] srcUrls, String[] urlHashes, final Object userData, final XLYunboListener listener) {
        JSONObject body = new JSONObject();
        try {
            JSONArray items = new JSONArray();
            // urlHashes must be at least as long as srcUrls; each pair becomes one {src_url,
            // url_hash} item, so two urls give two items.
            for (int i = 0; i < srcUrls.length; i++) {
                items.put(new JSONObject().put("src_url", srcUrls[i]).put("url_hash", urlHashes[i]));
            }
            body.put("items", items);
        } catch (JSONException e) {
            // put can throw the checked JSONException; it is rethrown unchecked before any request
            // is made.
            throw new IllegalArgumentException(e);
        }
        // The items travel in the body, while the address carries only the account parameters.
        CloudHttp.call(url("/video/delete").build().toString(), body, new CloudHttp.Reply() {
            @Override
            public void onReply(int rtn, JSONObject json) {
                listener.OnDeleteVideo(rtn, json.optString("taskid"), json.optInt("date"), userData);
            }
        });
    }

    /**
     * count comes before startIndex here, the reverse of obtainVideoList's order.
     */
    public void obtainBtSubfileList(final String btUrl, int count, final int startIndex, final Object userData,
            final XLYunboListener listener) {
        // The BT address goes into the url query parameter, encoded by appendQueryParameter.
        String u = url("/bt/subfiles").appendQueryParameter("url", btUrl)
                .appendQueryParameter("start", String.valueOf(startIndex))
                .appendQueryParameter("count", String.valueOf(count)).build().toString();
        CloudHttp.call(u, null, new CloudHttp.Reply() {
            @Override
            public void onReply(int rtn, JSONObject json) {
                JSONArray list = json.optJSONArray("files");
                XLYB_BTSUBFILE[] files = null;
                if (rtn == 0 && list != null) {
                    files = new XLYB_BTSUBFILE[list.length()];
                    for (int i = 0; i < files.length; i++) {
                        files[i] = XLYB_BTSUBFILE.fromJson(list.optJSONObject(i));
                    }
                }
                // btUrl and startIndex echo the request, so a listener can match each reply to its
                // page; fileCount is the reply's total, and files is null on failure, as with the
                // video list.
                listener.OnObtainBtSubfileList(rtn, btUrl, startIndex, json.optString("file_url"), files,
                        json.optInt("total"), userData);
            }
        });
    }
}
