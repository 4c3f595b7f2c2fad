package com.cyvolio.video.business.download.remote.data;

/**
 * Turns a numeric binding error code into a user-facing message. Any code not in the switch
 * returns null, so callers must handle a missing message.
 */
public class RemoteErrorCode {
	public static String getErrorMessage(int errorCode)
	{
		String desp=null;
		switch(errorCode) {
			// For example, 102 maps to the message that the activation code is wrong.
			case 101:
				desp = "绑定失败，设备不在线";
				break;
			case 102:
				desp = "绑定失败，激活码不正确";
				break;
			case 103:
				desp = "绑定失败，找不到激活码所对应的设备";
				break;
			case 61:
				desp = "抱歉，绑定出错";
				break;
			case 62:
				desp = "绑定失败，超过最大值";
				break;
			case 63:
				desp = "绑定失败，已经绑定到其它用户";
				break;
			case 106:
				desp = "绑定失败,绑定码过期";
				break;
			// An unknown code falls through with desp still null.
			default:
				break;
		}
		return desp;
	}
}
