/*
 * Static helpers for the radar screens. One packs longitude and latitude strings into a Bundle.
 * One is a login gate that either warns, opens the login screen, or lets the caller go on. Two
 * formatters turn a distance in metres or a play count into the text shown in result rows.
 */
package com.cyvolio.video.business.radar.util;

import android.content.Context;
import android.os.Bundle;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.business.mine.user.ui.LoginFragment;
import com.cyvolio.video.framework.SharedFragmentActivity;
import com.cyvolio.video.support.util.ToastUtil;

public class RadarUtil {

	/**
	 * Both values are stored as strings under the keys "longitude" and "latitude".
	 */
	public static Bundle buildLocationBundle(String lon, String lat) {
		Bundle bundle = new Bundle();
		bundle.putString("longitude", lon);
		bundle.putString("latitude", lat);
		return bundle;
	}
	
	/**
	 * @return true-正在登录或需要登录
	 */
	public static boolean requireLogin(Context context) {
		boolean result = true;
		if(UserManager.getInstance().isLogining()) {
			ToastUtil.showToast(context, R.string.login_notice_is_logining);
		} else if(!UserManager.getInstance().isLoggedIn()) {
			SharedFragmentActivity.startFragmentActivity(context, LoginFragment.class, null);
		} else {
			result = false;
		}
		return result;
	}
	
	/**
	 * Below 1000 the value prints as whole metres, negative input included. From 1000 up it is
	 * divided by 1000 and the float text is cut to five characters: 12345 gives "12.345", cut to
	 * "12.34km", while 1500 gives "1.5km".
	 */
	public static String formatDistance(int distance) {
		String str;
		if(distance == 0){
			str = "0m";
		} else if(distance < 1000) {
			str = distance + "m";
		} else{
			float value = 1.0f*distance/1000;
			String valueString = Float.toString(value);
			if(valueString.length() > 4) {
				valueString = valueString.substring(0, 5);
			}
			str = valueString + "km";
		}
		return str;
	}
	
	/**
	 * Every count that is not negative is divided by 10000 and gets the ten-thousand suffix, with
	 * the float text cut to four characters: 12345 gives "1.2345", then "1.23"; 500 gives "0.05".
	 */
	public static String formatWatchCount(int count) {
		float f = 1.0f*count/10000;
		String str;
		if(f < 0) {
			str = count + "人看过";
		} else {
			String fString = String.valueOf(f);
			if(fString.length() > 4) {
				str = fString.substring(0, 4) + "万人看过";
			} else {
				str = fString + "万人看过";
			}
		}
		return str;
	}
	
}
