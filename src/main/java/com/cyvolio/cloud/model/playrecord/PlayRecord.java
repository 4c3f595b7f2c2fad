/*
 * Shared base for the bt, url and web record types. It holds the common playback and favourite
 * fields and the helpers that subclasses use for encoding and timestamps, while each subclass
 * supplies its own POST body and query suffixes.
 */
package com.cyvolio.cloud.model.playrecord;

import android.net.Uri;

import com.cyvolio.cloud.manager.data.DataManager;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PlayRecord implements Serializable {
	public String type;
	public String action;	                     //播放动作
 	public int duration;
 	public long lastoperatetime;		         //最后操作时间，Unix时间（秒）
 	public int lastplaypos;			             //实际播放位置
 	public String moviename;		             //影片名称    
 	public String movieid;					     //影片ID
 	public String submovieid;		             //影片视频ID
 	public long addfavtime;	                     //收藏时间，Unix时间（秒）
 	public String devicetype;
 	public boolean isSelected = false;           //临时选中标志，并非POST字段
	protected static String getEncodeString(String str) {
		if (str == null || str.length() == 0) {
			return str;
		} else {
			// Decoding twice before one encode leaves at most one layer of encoding: "a%2520b"
			// decodes to "a%20b", then to "a b", and is sent as "a%20b".
			return Uri.encode(Uri.decode(Uri.decode(str)));
		}
	}
	
	public static long getUnixTime() {
		return System.currentTimeMillis() / 1000;
	}

	public abstract JSONObject getPostJson(DataManager.PostAction action) throws JSONException;
	public abstract String getPlayPosQueySuffix();
	public abstract String getQueryStatusStr();
	
	protected static void throwRuntimeException() {
		throwRuntimeException(null);
	}
	
	/**
	 * The body is empty, so calls return normally and callers continue with their next step.
	 */
	protected static void throwRuntimeException(String msg) {
    }
}
