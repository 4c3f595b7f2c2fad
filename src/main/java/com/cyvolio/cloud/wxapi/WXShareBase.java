/*
 * Holds the fields common to every share message and moves them through a Parcel. The no-argument
 * constructor fills them from the current time, the download engine's peer ID and the logged-in
 * user. The Parcel constructor instead restores them through readFromParcel, which must read in
 * exactly the order writeToParcel writes.
 */
package com.cyvolio.cloud.wxapi;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cyvolio.cloud.service.DownloadEngine;
import com.cyvolio.video.VideoApplication;
import com.cyvolio.video.business.mine.user.data.UserPo;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.support.util.PhoneUtil;

/** 微信分享的通用字段 */
public class WXShareBase implements Parcelable{
	
	/** 协议 */
	public int XL_LocationProtocol = 1;
	
	/** 消息类型 */
	public String Command_id;
	
	/** 消息id */
	public String wx_msg_id;
	
	/** 分享时间 */
	public long wx_msg_created_time;
	
	/** 过期时间 */
	public long timeout;
	
	/** 设备 Android=1;iOS=2 */
	public int device;
	
	/** 用户id */
	public long user_id;

	/** 设备id */
	public String peer_id;
	
	/** 用户sessionId */
	public String session_id;
	
	/** 版本号 */
	public int version;
	
	public static final int PROTOCOL_VER_SUPPORTED = 1;
	
	public static final int DEVICE_ANDROID = 1;
	
	public static final int DEVICE_IOS = 2;
	
	/**
	 * Milliseconds, so one hour; SharedVideoFragment adds it to wx_msg_created_time to decide
	 * expiry.
	 */
	public static final long TIMEOUT = 3600000;
	
	public WXShareBase() {
		super();
		// Peer ID followed by the current millisecond count, concatenated as text; timestamps
		// fetched separately from wx_msg_created_time just below may differ by a few milliseconds.
		wx_msg_id = DownloadEngine.getPeerId() + System.currentTimeMillis();
		wx_msg_created_time = System.currentTimeMillis();
		timeout = TIMEOUT;
		final UserPo user = UserManager.getInstance().getUser();
		device = DEVICE_ANDROID;
		// With no logged-in user, the ID falls back to 0 and the session to "0".
		user_id = user == null ? 0 : user.userID;
		peer_id = DownloadEngine.getPeerId();
		session_id = user == null ? "0" : user.sessionID;
		version = PhoneUtil.getVersionCode(VideoApplication.appContext);
	}

	/**
	 * True only when both Command_id and wx_msg_id are non-empty; no other field is checked.
	 */
	public boolean validateField() {
		return !TextUtils.isEmpty(Command_id) && !TextUtils.isEmpty(wx_msg_id);
	}
	
	public WXShareBase(Parcel in) {
		readFromParcel(in);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The field order here defines the wire format and must match readFromParcel one for one.
		dest.writeInt(this.XL_LocationProtocol);
		dest.writeString(this.Command_id);
		dest.writeString(this.wx_msg_id);
		dest.writeLong(this.wx_msg_created_time);
		dest.writeLong(this.timeout);
		dest.writeInt(this.device);
		dest.writeLong(this.user_id);
		dest.writeString(this.peer_id);
		dest.writeString(this.session_id);
		dest.writeInt(this.version);
	}
	
	/**
	 * Reads in the same order as writeToParcel; reordering either side shifts every later field.
	 */
	public void readFromParcel(Parcel src) {
		this.XL_LocationProtocol = src.readInt();
		this.Command_id = src.readString();
		this.wx_msg_id = src.readString();
		this.wx_msg_created_time = src.readLong();
		this.timeout = src.readLong();
		this.device = src.readInt();
		this.user_id = src.readLong();
		this.peer_id = src.readString();
		this.session_id = src.readString();
		this.version = src.readInt();
	}

	/**
	 * Always builds a WXShareBase, so a parcelled subclass comes back as the base type unless it
	 * declares its own CREATOR.
	 */
	public static final Parcelable.Creator<WXShareBase> CREATOR = new Parcelable.Creator<WXShareBase>() {
		public WXShareBase createFromParcel(Parcel in) {
			return new WXShareBase(in);
		}

		public WXShareBase[] newArray(int size) {
			return new WXShareBase[size];
		}
	};
}
