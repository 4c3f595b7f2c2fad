/*
 * Holds the constants of the phone-to-TV coordination protocol in nested interfaces: preference
 * keys and broadcast actions, handler message codes 1001 to 1012, protocol type numbers, result
 * codes and the JSON field names of each request and response. RtnCode uses 0 for success and
 * negative numbers for failures, while IS_OPEN and IS_CLOSE are strings rather than numbers.
 * Request interfaces extend BaseReq and response ones extend BaseBack, so each command interface
 * exposes the common version, command and playid keys alongside its own keys and its own
 * COMMAND_VALUE. Nothing here holds state or runs code.
 */
package com.cyvolio.video.business.coordination.utils;

/**
 * Serves only as a namespace: it has no fields or methods of its own, just the nested interfaces.
 */
public class KeyUtils {

	/** SharedPreferences键及广播Action定义*/
	public interface CdSharePre {
		/** 自动搜索电视*/
		public static final String AUTO_SCAN_TV = "auto_scan_tv";
		/** 自动搜索电视的广播Action*/
		public static final String AUTO_SCAN_TV_INTENT = "com.cyvolio.cloud.autoscantv";
		/** 自动搜索电视状态的广播Action*/
		public static final String AUTO_SCAN_TV_INTENT_STATUS = "com.cyvolio.cloud.autoscantv_status";
		/** 首次搜索到设备的提示对话框*/
		public static final String COORDINATION_FIRST_SCANED_HINT_DIALOG = "coordination_first_scaned_hint_dialog";
		/** 登陆对话框*/
		public static final String COORDINATION_LOGIN_DIALOG = "coordination_login_dialog";
	}
	
	/** 返回MESSAGE码*/
	public interface ReturnsMsg {
		/** 获取数据完成*/
		public static final int MSG_FINISH = 1001;
		/** 获取单个成功*/
		public static final int MSG_SINGLE_SUS = 1002;
		/** 获取单个失败*/
		public static final int MSG_SINGLE_FAIL = 1003;
		
		/**登陆成功*/
		public static final int MSG_LOGIN_SUS = 1004;
		/**登陆失败*/
		public static final int MSG_LOGIN_FAIL = 1005;
		
		/**播放成功*/
		public static final int MSG_PLAY_SUS = 1006;
		/**播放失败*/
		public static final int MSG_PLAY_FAIL = 1007;
		
		/**退出成功*/
		public static final int MSG_LOGOUT_SUS = 1008;
		/**退出失败*/
		public static final int MSG_LOGOUT_FAIL = 1009;
		
		/** 搜索到单个*/
		public static final int MSG_SINGLE_DATA = 1010;
		
		/** 断开连接成功*/
		public static final int MSG_DICON_SUS = 1011;
		
		/** 断开连接失败*/
		public static final int MSG_DICON_FAIL = 1012;
		
	}

	/** 协议类型定义*/
	public interface ProtocolType {
		
		/** 局域网搜索*/
		public static final int SCAN_TYPE_PHTOTV = 1;
		/** 单个搜索*/
		public static final int SINGLE_SCAN_TYPE_PHTOTV = 4;
		/** 登陆*/
		public static final int LOGIN_TYPE_PHTOTV = 2;
		/** 播放*/
		public static final int PLAY_TYPE_PHTOTV = 3;
		/** 退出*/
		public static final int LOGOUT_TYPE_PHTOTV = 5;
		/** 断开连接*/
		public static final int DISCONNECT_TYPE_PHTOTV = 6;
	}

	/** 不同Rtn码*/
	public interface RtnCode {
		/** 不通信了*/
		public static final int CC_ERROR = -8;
		/** 解析Json失败*/
		public static final int JSON_ERROR = -9;
		/** 成功*/
		public static final int SUS_CODE = 0;
		/** 登录状态失败*/
		public static final int FAIL_CODE = -7;
		/** 需要设备码*/
		public static final int NEED_DEV_CODE = -6;
		/** TV端关闭值*/
		public static final String IS_CLOSE = "close";
		/** TV端打开值*/
		public static final String IS_OPEN = "open";
	}

	/** 请求公共字段定义*/
	public interface BaseReq {
		
		/** 协议版本号*/
		public static final String VERSION = "version";
		/** 协议版本号值*/
		public static final String VERSION_VALUE = "1.0";
		/** 命令字段*/
		public static final String COMMAND = "command";
		/** 播放命令字段*/
		public static final String PLAYID = "playid";
		
	}

	/** 响应公共字段定义*/
	public interface BaseBack {
		
		/** 消息描述*/
		public static final String MSG = "msg";
		/** 播放命令字段*/
		public static final String PLAYID = "playid";
		/** 命令执行结果，0：成功；非0：失败*/
		public static final String RTN = "rtn";
		
	}

	/** 广播协议请求字段定义*/
	public interface PhToTvReq extends BaseReq {
		/** 命令名称*/
		public static final String COMMAND_VALUE = "hello";
		/** 用户标识*/
		public static final String USERID = "userid";
		/** 设备验证码*/
		public static final String DEVCODE = "devicecode";
		/** 设备名称*/
		public static final String DEVNAME = "devicename";
		/** 设备同步用ID*/
		public static final String PEERID = "peerid";
		/** 应用名称*/
		public static final String APPNAME = "appname";
		/** 应用版本*/
		public static final String APPVER = "appver";
		/** 电视端UDP连接IP：ip地址255段占5位*/
		public static final String IP = "ip";
		/** 电视端UDP端口：端口占5位*/
		public static final String PORT = "port";		
		
	}

	/** 广播协议响应字段定义*/
	public interface PhToTvBack extends BaseBack {
		/** 电视端应用名称*/
		public static final String TV_APPNAME = "appname";
		/** 电视端应用版本*/
		public static final String TV_APPVER = "appver";
		/** 电视端设备名称*/
		public static final String TV_DEVNAME = "devicename";
		/** 电视端设备状态*/
		public static final String TV_DEVSTATE = "devstate";
		/** 电视端设备同步用ID*/
		public static final String TV_PEERID = "peerid";
		/** 电视端用户标识*/
		public static final String TV_USERID = "userid";
	}
	
	/**
	 * Field names for the coordinate_login command. Inheriting BaseReq adds VERSION, COMMAND and
	 * PLAYID, and COMMAND_VALUE is the value for that inherited COMMAND key. Spellings such as
	 * sessiondid and bussinessid are the exact key strings, so changing one changes the key
	 * written into every message that uses it.
	 */
	public interface CoordinateLoginReq extends BaseReq{
		/** 命令字段*/
		public static final String COMMAND_VALUE = "coordinate_login";
		/**用户ID*/
		public static final String USERID = "userid";
		/**session id*/
		public static final String SESSIONDID = "sessiondid";
		/**业务ID*/
		public static final String BUSSINESSID = "bussinessid";
		/**当前正在播放的业务列表：字符串，多个业务使用逗号分隔*/
		public static final String BUSINESS_TYPE = "business_type";
	}
	
	/**
	 * Keys for the coordinate_logout command, which adds only the user id to the common BaseReq
	 * keys.
	 */
	public interface TVExitReq extends BaseReq{
		/** 命令字段*/
		public static final String COMMAND_VALUE = "coordinate_logout";
		/**用户ID*/
		public static final String USERID = "userid";
	}
	
	/**
	 * Keys for the coordinate_interrupt command. DEV_NAME has the same string as the devicename
	 * field of DisconnectData.
	 */
	public interface TVDisconnectReq extends BaseReq{
		/** 命令字段*/
		public static final String COMMAND_VALUE = "coordinate_interrupt";
		/**手机端的设备名称*/
		public static final String DEV_NAME = "devicename";
	}
	
	/**
	 * Keys for the coordinate_play command. SESID and the login interface's SESSIONDID share the
	 * value sessiondid, so both commands name the session with the same key. LASTPLAYPOS packs
	 * several entries into one string, for example two sources as rID:120,rID:45 in seconds.
	 */
	public interface CoordinatePlayReq extends BaseReq{
		/** 命令字段*/
		public static final String COMMAND_VALUE = "coordinate_play";
		/**用户ID*/
		public static final String USERID = "userid";
		/**播放类型 VOD点播 LIVE：直播  COORDINATE：接力*/
		public static final String PLAY_TYPE = "play_type";
		/**
		 * The keys from here to SOURCE_FROM mix lowercase names with camel case ones such as
		 * fileName, mPostUrl and sourceFrom. JSON keys match case-sensitively, so each string must
		 * keep its exact case.
		 */
		public static final String SUB_BT_INDEX = "sub_bt_index";
		public static final String URL = "url";
		public static final String SUBMOVIEID = "submovieid";
		public static final String MOVIEID = "movieid";
		public static final String CID = "cid";
		public static final String GCID = "gcid";
		public static final String SESID = "sessiondid";
		public static final String FILESIZE = "filesize";
		public static final String FILENAME = "fileName";
		public static final String SUBFILENAME = "subFileName";
		public static final String MPOSTURL = "mPostUrl";
		public static final String SOURCE_FROM = "sourceFrom";
		/**上次播放的位置时长，多个之间使用逗号分隔；业务传送格式：RID:播放位子（秒）,rID:播放位子（秒）,。。。。。。*/
		public static final String LASTPLAYPOS = "lastplaypos";
		/**影片类型：0或空：默认为电影；1：电影；2：电视剧；3：综艺*/
		public static final String MOVIE_TYPE = "movie_type";
		/**
		 * Only the key name is fixed here; unlike MOVIE_TYPE, no value format is given for it.
		 */
		public static final String EPISODE = "episode";
	}

}
