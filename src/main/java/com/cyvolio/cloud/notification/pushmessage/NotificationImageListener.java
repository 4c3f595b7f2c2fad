package com.cyvolio.cloud.notification.pushmessage;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Callback implement when image loaded.
 * <p>
 * 
 * <pre>
 * #onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
 * #onLoadingCancelled(String imageUri, View view)
 * #onLoadingFailed(String imageUri, View view, FailReason failReason)
 * #onLoadingStarted(String imageUri, View view)
 * </pre>
 */
final class NotificationImageListener implements ImageLoadingListener {

	/** Context used to show the notification. */
	final Context context;

	/** Message information. */
	final PushMessage pmsg;

	NotificationImageListener(Context context, PushMessage pmsg)
	{
		super();
		this.context = context;
		this.pmsg = pmsg;

	}

	@Override
	public final void onLoadingCancelled(String imageUri, View view) {

		NotificationBuilder.showNotification(context, pmsg, null);
	}

	@Override
	public final void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {

		NotificationBuilder.showNotification(context, pmsg, bitmap);

	}

	@Override
	public final void onLoadingFailed(String imageUri, View view,
			FailReason failReason) {

		NotificationBuilder.showNotification(context, pmsg, null);
	}

	@Override
	public final void onLoadingStarted(String imageUri, View view) {

	}

}
