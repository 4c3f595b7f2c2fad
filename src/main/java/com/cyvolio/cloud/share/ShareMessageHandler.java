/*
 * Turns result codes sent to a ShareController into on-screen messages. It does nothing once the
 * controller is collected or its activity is finishing. Codes 0 to 5 and 7 each map to one string;
 * any other code, including 6, is ignored.
 */
package com.cyvolio.cloud.share;

import com.cyvolio.cloud.R;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

// 根据消息类型向用户提示分享结果
final class ShareMessageHandler extends Handler {
    final WeakReference<ShareController> activityRef;//用弱引用的目的是避免持有外部对象导致内存泄漏

		public ShareMessageHandler(ShareController activity) {
			activityRef = new WeakReference<ShareController>(activity);
		}

		@Override
		public final void handleMessage(Message msg) {
			ShareController activity = activityRef.get();
			
			if (activity != null) {
				if (!activity.activity.isFinishing()) {
					switch (msg.what) {
					case 0:
						activity.showMessage(R.string.weibo_share_success);
						break;
					case 1:
						activity.showMessage(R.string.weibo_share_failed);
						break;
					case 2:
						activity.showMessage(R.string.weibo_share_empty);
						break;
					case 3:
						activity.showMessage(R.string.weibo_share_repeat);
						break;
					case 4:
						activity.showMessage(R.string.weibo_share_network_error);
						break;
					case 5:
						// Code 5 clears the stored oauth object, shows the expired message and
						// starts the share click flow again through onShareClicked.
						activity.statistics.putObject("oauth", null);
						activity.showMessage(R.string.weibo_share_token_expired);
						activity.onShareClicked();
						break;
					case 7:
						activity.showMessage(R.string.weibo_share_too_long);
						break;
					default:
						return;
					}
				}
			}
		}
	}
