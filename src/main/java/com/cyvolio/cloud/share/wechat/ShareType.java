/*
 * Lists the two WeChat destinations; WXApiWrapper maps them to scene numbers 0 and 1.
 */
package com.cyvolio.cloud.share.wechat;

public enum ShareType
{
    ShareToFriend, ShareToTimeline
}
