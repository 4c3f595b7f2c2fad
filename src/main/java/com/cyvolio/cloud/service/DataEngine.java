package com.cyvolio.cloud.service;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.cyvolio.cloud.model.CloudPlayInfo;
import com.cyvolio.cloud.model.VideoDetailInfo;
import com.cyvolio.cloud.net.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests of the shared-video screens to the data service, answered on the caller's handler
 * (arg1 0 when done, else the service's code or -1 when it could not be read):
 * {@link #MSG_VIDEO_DETAIL} with a {@link VideoDetailInfo}, {@link #MSG_PLAY_URL} with the
 * cloud-play copies of a file, one per quality, as a List of CloudPlayInfo.ResolutionVodInfo.
 */
public class DataEngine {

	public static final int MSG_PLAY_URL = 19900234;
	public static final int MSG_VIDEO_DETAIL = 19900243;
	/** Reply of {@link #obtainPrize}, as the friend service's replies: arg1 0 with obj the answer's JSON text. */
	public static final int MSG_OBTAIN_PRIZE = 19900252;

	/** The data service; a setting, so a run can point it elsewhere. */
	public static String serverUrl = "http://data.engine.example";

	private final Context context;

	public DataEngine(Context context) {
		this.context = context.getApplicationContext();
	}

	/** Reads the details of a shared video (resource id and its type). */
	public static void requestVideoDetail(final Handler handler, String resourceId, int resourceType) {
		final String url = serverUrl + "/video/detail?resourceid=" + Uri.encode(resourceId) + "&type=" + resourceType;
		new Thread("data-engine") {
			@Override
			public void run() {
				int result;
				VideoDetailInfo info = null;
				try {
					JSONObject json = new JSONObject(HttpRequest.get(url, 10000));
					result = json.optInt("rtn", -1);
					if (result == 0) {
						info = VideoDetailInfo.fromJson(json.getJSONObject("detail"));
					}
				} catch (Exception e) {
					result = -1;
				}
				handler.obtainMessage(MSG_VIDEO_DETAIL, result, 0, info).sendToTarget();
			}
		}.start();
	}

	/** Reads the cloud-play copies of a file (by gcid, cid and size), one per quality. */
	public static void requestPlayUrl(final Handler handler, String fileName, String gcid, long fileSize, String cid,
			Object userData) {
		final String url = serverUrl + "/vod/playurl?gcid=" + Uri.encode(gcid) + "&cid=" + Uri.encode(cid) + "&size="
				+ fileSize + "&name=" + Uri.encode(fileName == null ? "" : fileName);
		new Thread("data-engine") {
			@Override
			public void run() {
				int result;
				List<CloudPlayInfo.ResolutionVodInfo> items = new ArrayList<CloudPlayInfo.ResolutionVodInfo>();
				try {
					JSONObject json = new JSONObject(HttpRequest.get(url, 10000));
					result = json.optInt("rtn", -1);
					JSONArray list = json.optJSONArray("items");
					for (int i = 0; result == 0 && list != null && i < list.length(); i++) {
						JSONObject o = list.getJSONObject(i);
						items.add(new CloudPlayInfo.ResolutionVodInfo(o.getString("name"), o.getLong("size"),
								o.getString("cid"), o.getString("gcid"),
								CloudPlayInfo.Resolution.valueOf(o.getString("resolution")), o.getString("url")));
					}
				} catch (Exception e) {
					result = -1;
				}
				handler.obtainMessage(MSG_PLAY_URL, result, 0, items).sendToTarget();
			}
		}.start();
	}

	/** Claims the signed-in user's prize of a promotion at the friend service. */
	public static void obtainPrize(Handler handler, int promotionId) {
		JSONObject body = FriendService.command("obtain_prize_req");
		try {
			body.put("promotion_id", promotionId);
		} catch (org.json.JSONException e) {
			throw new IllegalStateException(e);
		}
		FriendService.post(handler, MSG_OBTAIN_PRIZE, body);
	}
}
