/*
 * Holds one share target. resolveInfo stays null for the synthetic Moments entry.
 */
package com.cyvolio.video.business.share;

import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

/**
 * 存放分享APP的资源信息
 *
 */
public class ShareResolveInfo {
	public String packageName;
	public ResolveInfo resolveInfo;
	public Drawable drawable;	
	public String title;
}
