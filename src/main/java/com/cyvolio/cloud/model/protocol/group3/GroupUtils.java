/*
 * Static helpers for the group protocol: JSON parsers for GroupInfo, ResourceInfo and
 * ResourceStats, the common device and login query parameters, URL signing, a detail URL builder
 * and a relative-time formatter. AdManager.requestJoinGroup appends buildCommonParams to its query
 * and then passes the whole URL to signUrl, so the exact text built there is what gets hashed. The
 * parsers throw JSONException when a required key is missing or mistyped; keys read with opt
 * methods fall back to defaults instead.
 */
package com.cyvolio.cloud.model.protocol.group3;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.model.protocol.comment.Comment;
import com.cyvolio.cloud.util.HashUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GroupUtils {

	/**
	 * 以json格式解析GroupInfo
	 */
    public static GroupInfo parseGroupInfo(JSONObject jsonObject) throws JSONException {
        // The get calls make every key required except posterURL, which becomes an empty string
        // when absent.
        GroupInfo info = new GroupInfo();
        info.groupId = jsonObject.getLong("groupID");
        info.iconUrl = jsonObject.getString("iconURL");
        info.posterUrl = jsonObject.optString("posterURL");
        info.groupName = jsonObject.getString("groupName");
        info.groupHostName = jsonObject.getString("groupHostName");
        info.groupHostId = jsonObject.getLong("groupHostID");
        info.resourceNum = jsonObject.getInt("resourceNum");
        info.memberNum = jsonObject.getInt("memberNum");
        info.maxMemberNum = jsonObject.getInt("maxMemberNum");
        info.groupSlogan = jsonObject.getString("groupSlogan");
        info.groupIntroduction = jsonObject.getString("groupIntroduction");
        return info;
    }
    /**
     * 构造通用http参数
     */
    public static String buildCommonParams() {
        StringBuilder sb = new StringBuilder();
        // VIP state is sent as 1 or 0; parameter order and values are hashed as-is when a caller
        // signs a URL built from this string, so changing them changes the signature.
        int n = LoginManager.getInstance().isVip() == true ? 1 : 0;
        sb.append("version=").append(DeviceInfo.getVersionName(BrothersApplication.instance));
        sb.append("&productID=").append(DeviceInfo.getProductId());
        sb.append("&peerID=").append(DeviceInfo.getPeerId());
        sb.append("&imeiID=").append(DeviceInfo.getImei());
        sb.append("&partnerID=").append(DeviceInfo.getPartnerId());
        sb.append("&isVip=").append(n);
        sb.append("&screenWidth=" + DeviceInfo.getScreenWidth());
        sb.append("&screenHeight=" + DeviceInfo.getScreenHeight());
        sb.append("&versionCode=").append(DeviceInfo.getVersionCode());
        return sb.toString();
    }

    public static String formatTimeAgo(long timestamp) {
        // Timestamps are in milliseconds; zero or negative ones yield an empty string.
        if (timestamp <= 0L)
            return "";
        // A timestamp in the future makes elapsed negative, which lands in the just-now branch.
        long elapsed = System.currentTimeMillis() - timestamp;
        int minutes = (int) (elapsed / 60000L);
        int hours = (int) (elapsed / 3600000L);
        // Example: 90 minutes elapsed gives minutes 90 and hours 1, skipping both minute branches
        // and formatting the hours string with 1; 3 minutes gives the just-now string.
        if (minutes < 5)
            return BrothersApplication.instance.getResources()
                    .getString(R.string.time_just_now);
        if (minutes < 60)
            return String.format(BrothersApplication.instance
                    .getResources().getString(R.string.time_minutes_ago), new Object[] {
                    Integer.valueOf(minutes)
            });
        if (hours < 24) {
            return String.format(BrothersApplication.instance
                    .getResources().getString(R.string.time_hours_ago), new Object[] {
                    Integer.valueOf(hours)
            });
        }
        // From 24 hours on, the date in the device's default time zone is shown, followed by a
        // suffix string resource.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        return fmt.format(new Date(timestamp))
                + BrothersApplication.instance.getResources()
                        .getString(R.string.time_date_suffix);
    }

    /**
     * 构造资源详情页url
     */
    public static String buildDetailUrl(ResourceInfo resource) {
        StringBuffer sb = new StringBuffer();
        // A null resource yields an empty string; otherwise detailUrl is followed by '&' and the
        // common parameters, so an empty detailUrl gives a result starting with '&'.
        if (null != resource) {
            sb.append(resource.detailUrl + "&");
            sb.append(buildCommonParams());
        }
        return sb.toString();
    }

    public static String signUrl(String url) {// 根据url参数生成签名
        // Only the text after the first '?' is hashed; with no '?', indexOf returns -1 and the
        // whole string is used. Example: "h?a=1&b=2" hashes "a=1&b=2&" followed by the fixed key.
        url = url.substring(1 + url.indexOf("?"));
        url = url + "&" + "YOUR_SIGN_KEY";
        return HashUtil.hash(url);
    }

    /**
     * 以json格式解析ResourceInfo
     */
    public static ResourceInfo parseResource(JSONObject jsonObject) throws JSONException {
        ResourceInfo info = new ResourceInfo();
        info.resourceId = jsonObject.getLong("resourceID");
        info.groupId = jsonObject.getLong("groupID");
        info.groupName = jsonObject.getString("groupName");
        info.publicerName = jsonObject.getString("publicerName");
        info.publicerId = jsonObject.optLong("publicerID");
        info.resourceTitle = jsonObject.getString("resourceTitle");
        info.publicTime = jsonObject.getLong("publicTime");
        try {
            // Any failure reading resourceSize, a missing key included, sets it to -1 instead of
            // failing the whole parse.
            info.resourceSize = jsonObject.getLong("resourceSize");
        } catch (Exception e) {
            info.resourceSize = -1L;
        }
        info.resourceMode = jsonObject.getInt("resourceMode");
        // Optional fields default here: fileType -1, isCloudPlay 0, commentNum 0, publicerID 0,
        // playTag and cloudPlayURL null, the rest empty strings.
        info.fileType = jsonObject.optInt("fileType", -1);
        info.iconUrl = jsonObject.optString("iconURL");
        info.posterUrl = jsonObject.optString("posterURL");
        info.posterResolution = jsonObject.optString("posterResolution", "");
        info.playEnable = jsonObject.getInt("playEnable");
        info.playType = jsonObject.getInt("playType");
        info.playTag = jsonObject.optString("playTag", null);
        info.isCloudPlay = jsonObject.optInt("isCloudPlay", 0);
        info.cloudPlayUrl = jsonObject.optString("cloudPlayURL", null);
        info.downloadUrl = jsonObject.getString("downloadURL");
        info.resourceIntroduction = jsonObject.getString("resourceIntroduction");
        info.commentNum = jsonObject.optInt("commentNum", 0);
        info.groupIcon = jsonObject.optString("groupIcon", "");
        info.detailUrl = jsonObject.optString("detailUrl", "");
        return info;
    }

    /**
     * 以json格式解析ResourceStats
     */
	public static ResourceStats parseResourceStats(JSONObject jsonObject)
			throws JSONException {
		ResourceStats stats = new ResourceStats();
		stats.resourceId = jsonObject.getLong("resourceID");
		stats.goodNum = jsonObject.getInt("good");
		stats.playNum = jsonObject.getInt("play");
		stats.downNum = jsonObject.getInt("down");
		stats.commentNum = jsonObject.getInt("commentNum");
		// is_good is optional and defaults to 0.
		stats.isGood = jsonObject.optInt("is_good");
		// comments is always a fresh list, left empty when commentInfoList is absent; each element
		// must hold userName and content.
		JSONArray jsonArray = jsonObject.optJSONArray("commentInfoList");
		stats.comments = new ArrayList<Comment>();
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); ++i) {
				JSONObject jsonObj;
				Comment comment;
				jsonObj = jsonArray.getJSONObject(i);
				if (jsonObj != null) {
					comment = new Comment();
					comment.userName = jsonObj.getString("userName");
					comment.content = jsonObj.getString("content");
					stats.comments.add(comment);
				}
			}
		}
		return stats;
	}
}
