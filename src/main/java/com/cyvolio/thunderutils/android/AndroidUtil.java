/*
 * Reads the default display's metrics through the window manager service and returns its width and
 * height in pixels as a Point.
 */
package com.cyvolio.thunderutils.android;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class AndroidUtil {
	
	/**
	 * 获取屏幕大小
	 * @return 返回Point, x,y 分别存放宽和高
	 */
	public static Point getScreenSize(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Point size = new Point();
		DisplayMetrics outMetrics = new DisplayMetrics();
		// getMetrics fills outMetrics in place.
		wm.getDefaultDisplay().getMetrics(outMetrics);
		size.set(outMetrics.widthPixels, outMetrics.heightPixels);
		return size;
	}
	
	
	
}
