/*
 * Handler that holds WeiboShareActivity weakly. what 10 puts the bitmap from obj into shareIcon
 * when it is not null, and what 8 resets sendButton's label. Once the activity is collected,
 * messages are dropped.
 */
package com.cyvolio.cloud.share;

import com.cyvolio.cloud.R;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

//用弱引用持有WeiboShareActivity，防止内存泄漏

final class ShareImageHandler extends Handler {
    final WeakReference<WeiboShareActivity> activityRef;

	public ShareImageHandler(WeiboShareActivity activity) {
		activityRef = new WeakReference<WeiboShareActivity>(activity);
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		WeiboShareActivity activity = activityRef.get();
		if (activity != null) {
			if (msg.what == 10) { // 收到截图
				Bitmap bitmap = (Bitmap) msg.obj;
				System.gc();
				if (bitmap != null) {

					activity.shareIcon.setImageBitmap(bitmap);//在这里设置了预览图
				}
			}
			if (msg.what == 8) {
				activity.sendButton.setText(R.string.weibo_share_send);
			}
		}
	}
}
