package com.cyvolio.cloud.notification.pushmessage;

/**
 * One push message as parsed by {@link PushMessageParser}: its id, the screen it targets (target
 * and tab), what that screen opens (url, searchKey, groupId, groupResourceId, resName) and what
 * the notification shows (title, icon, desc).
 */
public class PushMessage {
	public String messageId;
	public String target;
	public String tab;
	public String url;
	public String searchKey;
	public String groupId;
	public String groupResourceId;
	public String title;
	public String icon;
	public String desc;
	public String resName;
}
