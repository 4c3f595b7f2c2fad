/*
 * Background thread that takes the activity's screenshot off the UI thread and posts it to the
 * session handler in a message with what 10 and the bitmap, which may be null, in obj.
 */
package com.cyvolio.cloud.share;

import android.graphics.Bitmap;
import android.os.Message;

//在后台线程获取截图，并发送给界面显示

final class ShareBitmapThread extends Thread {
	final WeiboShareActivity activity;
	
	// 构造函数
	ShareBitmapThread(WeiboShareActivity activity2) {
		activity = activity2;
	};

	@Override
	public final void run() {
		super.run();
		Bitmap bitmap = activity.getScreenshotBitmap();
		new StringBuilder("bitmap:").append(bitmap);
		Message msg = activity.session.obtainMessage();
		// ShareImageHandler reads 10 as a screenshot.
		msg.what = 10;
		msg.obj = bitmap;
		msg.sendToTarget();
	}

}
