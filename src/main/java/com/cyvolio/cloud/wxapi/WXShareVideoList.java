/*
 * Builds and reads the text of a video share. The sender makes a list with the public constructor
 * and turns it into text with toJSONString for WXUtils.shareVideos. WXEntryActivity reads it back
 * with fromJSONString and rejects a protocol newer than PROTOCOL_VER_SUPPORTED. The Parcel form
 * reads the base fields first and the videos second, in the same order writeToParcel writes them.
 */
package com.cyvolio.cloud.wxapi;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The videos of one WeChat share with the share's common fields. It travels as the JSON text of
 * the WeChat message ({@link #toJSONString}, {@link #fromJSONString}) and between screens as a
 * Parcelable.
 */
public class WXShareVideoList extends WXShareBase {
    public static final String COMMAND_SHARED_VIDEO = "wx_shared_video";

    /**
     * Created empty so the private and Parcel constructors can add to it. The public constructor
     * replaces it with the caller's list itself, not a copy.
     */
    public ArrayList<WXShareVideo> video_list = new ArrayList<WXShareVideo>();

    /** A new share of the videos, stamped now with the default lifetime. */
    public WXShareVideoList(ArrayList<WXShareVideo> videos) {
        super();
        Command_id = COMMAND_SHARED_VIDEO;
        video_list = videos;
    }

    /**
     * readTypedList appends to the list created when the field is initialised, and reads it after
     * the base fields, matching writeToParcel.
     */
    protected WXShareVideoList(Parcel in) {
        super(in);
        in.readTypedList(video_list, WXShareVideo.CREATOR);
    }

    /**
     * Used only by fromJSONString, which fills in every field afterwards.
     */
    private WXShareVideoList() {
        super();
    }

    /**
     * Null peer_id and session_id are written as "", which is also fromJSONString's default for
     * them. A JSONException gives "" instead of an exception. Each added video lengthens the text,
     * and shareVideos refuses text over 2048 characters with code 52.
     */
    public static String toJSONString(WXShareVideoList list) {
        try {
            JSONArray videos = new JSONArray();
            for (WXShareVideo video : list.video_list) {
                videos.put(video.toJSON());
            }
            return new JSONObject().put("XL_LocationProtocol", list.XL_LocationProtocol)
                    .put("Command_id", list.Command_id).put("wx_msg_id", list.wx_msg_id)
                    .put("wx_msg_created_time", list.wx_msg_created_time).put("timeout", list.timeout)
                    .put("device", list.device).put("user_id", list.user_id)
                    .put("peer_id", list.peer_id == null ? "" : list.peer_id)
                    .put("session_id", list.session_id == null ? "" : list.session_id)
                    .put("version", list.version).put("video_list", videos).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /** The share a WeChat message carries, or null for text that is no video share. */
    public static WXShareVideoList fromJSONString(String text) {
        // A null result sends WXEntryActivity to its not-supported screen.
        if (text == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            WXShareVideoList list = new WXShareVideoList();
            // Text without a protocol key counts as the supported version, so it passes
            // WXEntryActivity's greater-than check.
            list.XL_LocationProtocol = json.optInt("XL_LocationProtocol", PROTOCOL_VER_SUPPORTED);
            // Command_id, wx_msg_id, wx_msg_created_time and video_list are required, and a
            // missing one throws. The catch below turns that into null, the same as malformed
            // text.
            list.Command_id = json.getString("Command_id");
            list.wx_msg_id = json.getString("wx_msg_id");
            list.wx_msg_created_time = json.getLong("wx_msg_created_time");
            list.timeout = json.optLong("timeout", TIMEOUT);
            list.device = json.optInt("device", DEVICE_ANDROID);
            list.user_id = json.optLong("user_id", 0);
            list.peer_id = json.optString("peer_id", "");
            list.session_id = json.optString("session_id", "");
            list.version = json.optInt("version", 0);
            JSONArray videos = json.getJSONArray("video_list");
            for (int i = 0; i < videos.length(); i++) {
                list.video_list.add(WXShareVideo.fromJSON(videos.getJSONObject(i)));
            }
            // The inherited validateField makes the final decision, and a false result gives null
            // just as a parse failure does.
            return list.validateField() ? list : null;
        } catch (JSONException e) {
            return null;
        }
    }

    /** True once the share's lifetime is over (at its end instant too). */
    public boolean isExpired(long now) {
        // For example, with a creation time of 1000 and a timeout of 500, the share counts as
        // expired from now = 1500 on, but not at 1499.
        return wx_msg_created_time + timeout <= now;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The videos are written after the base fields, which is the order the Parcel constructor
        // reads them in.
        dest.writeTypedList(video_list);
    }

    public static final Parcelable.Creator<WXShareVideoList> CREATOR = new Parcelable.Creator<WXShareVideoList>() {
        @Override
        public WXShareVideoList createFromParcel(Parcel in) {
            return new WXShareVideoList(in);
        }

        @Override
        public WXShareVideoList[] newArray(int size) {
            return new WXShareVideoList[size];
        }
    };
}
