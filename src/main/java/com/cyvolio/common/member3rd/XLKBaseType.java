/*
 * Shared value types for the login kit: integer result codes with a lookup from code to a Chinese
 * description, an operation-type enum, plain holders for the calling app's identity, the user's
 * login state and the authorization result, and a priority-ranked action entry with a comparator
 * over it. The codes fall into three bands: 0–9 and -418 as general return codes, 256–259 as
 * client-defined codes, and 1024–1031 for third-party app authorization. None of these types share
 * state; each UserInfo owns the OAuthRelt created with it.
 */
package com.cyvolio.common.member3rd;

import java.util.Comparator;

public class XLKBaseType {
	
	public static class ErrorCode {
		// 返回码定义
		public static final int SUCCESS = 0;
		public static final int SESSIONID_LLLEGAL = 1;
		public static final int ACCOUNT_INVALID = 2;
		public static final int PASSWORD_ERROR = 3;
		public static final int SESSIONID_KICKOUT = 4;
		public static final int SESSIONID_TIMEOUT = 5;
		public static final int ACCOUNT_ABNORMAL = 6;
		public static final int ACCOUNT_LOCKED = 7;
		public static final int SYSTEM_IMPROVING = 8;					// 系统正在升级
		public static final int RSAKEY_EXPIRED = 9;
		/**
		 * Has no case of its own in get_error_desc, so it is described by the default branch.
		 */
		public static final int UNKNOWN_ERROR = -418;					// 未知错误
		
		// 客户端自定义错误码
		public static final int XLK_UN_ININTED = 256;			
		public static final int XLK_OPT_EXIST = 257;
		public static final int XLK_USER_LOGINED = 258;
		public static final int XLK_USER_NOT_LOGIN = 259;
		// 第三方App登陆授权错误码
		public static final int OAUTH_FAILED = 1024;
		public static final int OAUTH_CANCLE = 1025;
		public static final int OAUTH_GETLIST_ERROR = 1026;
		public static final int OAUTH_NO_ACT = 1027;
		public static final int OAUTH_NO_LOGIN = 1028;
		public static final int OAUTH_UNKNOWN_REQ = 1029;
		public static final int OAUTH_INVALID_APPID = 1030;
		public static final int OAUTH_INVALID_ACTION = 1031;
		
		/**
		 * Maps a code to its description through one switch; any value without a case gets the
		 * unknown-error text, so the initial assignment and the default branch give the same
		 * result. Example: 3 gives the wrong-password text, 500 gives the unknown-error text.
		 */
		public static String get_error_desc(int error_code) {
			String error_desc = "未知错误";
			switch(error_code) {
			case SUCCESS:
				error_desc = "成功";
				break;
			case SESSIONID_LLLEGAL:
				error_desc = "session ID不合法";
				break;
			case ACCOUNT_INVALID:
				error_desc = "账户无效";
				break;
			case PASSWORD_ERROR:
				error_desc = "密码错误";
				break;
			case SESSIONID_KICKOUT:
				error_desc = "帐号在其它地方登录";
				break;
			case SESSIONID_TIMEOUT:
				error_desc = "session ID超时";
				break;
			case ACCOUNT_ABNORMAL:
				error_desc = "帐号异常";
				break;
			case ACCOUNT_LOCKED:
				error_desc = "帐号被锁定";
				break;
			case SYSTEM_IMPROVING:
				error_desc = "系统正在升级";
				break;
			case RSAKEY_EXPIRED:
				error_desc = "RSA KEY失效";
				break;
			case XLK_UN_ININTED:
				error_desc = "模块未初始化";
				break;
			case XLK_OPT_EXIST:
				error_desc = "提交的操作正在执行";
				break;
			case XLK_USER_LOGINED:
				error_desc = "用户已经登录";
				break;
			case XLK_USER_NOT_LOGIN:
				error_desc = "用户尚未登录";
				break;
			case OAUTH_FAILED:
				error_desc = "授权失败";
				break;
			case OAUTH_CANCLE:
				error_desc = "用户取消授权";
				break;
			case OAUTH_GETLIST_ERROR:
				error_desc = "获取授权列表失败";
				break;
			case OAUTH_NO_ACT:
				error_desc = "第三方app未提供回复的action";
				break;
			case OAUTH_NO_LOGIN:
				error_desc = "用户帐号未登录";
				break;
			case OAUTH_UNKNOWN_REQ:
				error_desc = "无法解析的第三方app授权请求，可能是请求时参数不对";
				break;
			case OAUTH_INVALID_APPID:
				error_desc = "无效的appid";
				break;
			case OAUTH_INVALID_ACTION:
				error_desc = "无效的action";
				break;
			default:
				error_desc = "未知错误";
				break;
			};
			
			return error_desc;
		}
	};
	
	// 操作类型
	public enum OPERATIONTYPE {
		TT_LOGIN,
		TT_LOGOUT,
		TT_UNKNOWN,
	};
	
	// 第三方app信息
	public static class Identify {
		public String xbt_appid;
		public String xbt_state;
		public String xbt_action;
		public String xbt_redirect;
		public String xbt_appname;
		public String xbt_appver;
		
		/**
		 * Arguments map in order onto the six xbt_ fields; nothing is checked or defaulted, so
		 * null arguments stay null.
		 */
		public Identify(String appid, String state, String action, String redirect, String appname, String appver) {
			this.xbt_appid = appid;
			this.xbt_state = state;
			this.xbt_action = action;
			this.xbt_redirect = redirect;
			this.xbt_appname = appname;
			this.xbt_appver = appver;		
		}
	}
	
	// 用户基本信息
	public static class UserInfo {
		public boolean xbt_login_state;
		public String xbt_state;
		/**
		 * Created together with each UserInfo, so a fresh instance never has a null xbt_oauth.
		 */
		public OAuthRelt xbt_oauth = new OAuthRelt();
	}
	
	// 第三方app授权后返回的信息
	public static class OAuthRelt {
		public int xlk_error;
		public String xlk_appid;
		public String xlk_token;
		public long xlk_expire;
		public String xlk_message;
	}
	
	// 迅雷action名及其优先级
	public static class ActionElement {
		public String action_name;
		public String action_app;
		public int action_priority;
		
		/**
		 * Name and app are stored as given, null included. Priority is clamped into 0..1000: -5
		 * becomes 0, 1500 becomes 1000, and 42 stays 42.
		 */
		public ActionElement(String action, String app, int priority) {
			action_name = action;
			action_app = app;
			final int MAX_PRIORITY = 1000;
			if (priority < 0) {
				priority = 0;
			}
			action_priority = priority > MAX_PRIORITY ? MAX_PRIORITY : priority;
		}
	}
	
	/**
	 * Raw Comparator that casts both arguments to ActionElement, so any other type throws
	 * ClassCastException.
	 */
	public static class ActionComparator implements Comparator {
		public int compare(Object arg, Object argS) {
			ActionElement action = (ActionElement)arg;
			ActionElement actionSecond = (ActionElement)argS;
			int neg = -1;
			// Returns -1 only when the first element's priority is strictly higher, e.g. 1000
			// against 999. Every other pair, including 999 against 1000 and equal priorities,
			// yields 0.
			return (action.action_priority > actionSecond.action_priority) ? neg : 0;
		}
	}
	

}
