/*
 * Parses an incoming JSON push payload, reports its target, drops repeats by messageId, and then
 * hands the message to NotificationBuilder, either at once or after its icon image has loaded.
 */
package com.cyvolio.cloud.notification.pushmessage;

import android.content.Context;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;

import java.util.ArrayList;
import java.util.List;

/**
 * PushDispatcher
 */
public final class PushDispatcher {
	/**
	 * Ids of messages already shown; entries are only ever added, so a repeated id stays ignored
	 * while this class is loaded.
	 */
	private static List<String> recentMessageIds = new ArrayList<String>();
	/**
	 * dispatch a push message to handle. Push message are classified for deferent notification.
	 * <p>
	 * 
	 * @param context
	 * @param json push message , json format.
	 */
	protected static void dispatch(Context context, final String json) {
		final PushMessage pmsg = PushMessageParser.parse(json);

		if (pmsg != null) { 
			String target = pmsg.target;
			StatReporter2.reportPushTarget(target);
			// An empty messageId always passes and is never recorded, so messages without an id
			// are never treated as repeats.
			if (!recentMessageIds.contains(pmsg.messageId) || pmsg.messageId.equals("")) {
				if (!pmsg.messageId.equals("")) {
					recentMessageIds.add(pmsg.messageId);
				}
				if (TextUtils.isEmpty(pmsg.icon)) {
					NotificationBuilder.showNotification(context, pmsg, null);
				} else {

					// The icon loads asynchronously with memory and disk caching. The listener
					// shows the notification with the bitmap when loading completes, and without
					// it when loading fails or is cancelled.
					ImageLoader loader = ImageLoader.getInstance();
					com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
					builder.considerExifParams(true);
					builder.cacheInMemory(true);
					builder.cacheOnDisc(true);
					DisplayImageOptions options = builder.build();
					NotificationImageListener listener = new NotificationImageListener(context, pmsg);
					loader.loadImage(pmsg.icon, options, listener);
				}
			}
		}
	}
}
