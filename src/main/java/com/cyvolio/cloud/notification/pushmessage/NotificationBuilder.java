/*
 * Builds and posts one system notification for a parsed push message. It picks sound from the mute
 * and notification settings, turns the messageId prefix into a push type extra, and turns the
 * target string into an activity intent with its extras. It rounds the optional icon and fills a
 * custom RemoteViews layout. The result is posted under one fixed id, and only while the app is
 * running or always-run is set.
 */
package com.cyvolio.cloud.notification.pushmessage;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.core.AppContext;
import com.cyvolio.cloud.frame.MainTabActivity;
import com.cyvolio.cloud.LoadingActivity;
import com.cyvolio.cloud.notification.pushmessage.settings.PushSettings;
import com.cyvolio.cloud.resourcegroup.ResourceGroupActivity;
import com.cyvolio.cloud.web.DetailPageBrowserActivity;

public final class NotificationBuilder {

	/**
	 * Called with a null bitmap when the message has no icon, and otherwise from the image loader
	 * callbacks with the loaded bitmap or null.
	 */
	public static void showNotification(Context context, PushMessage pmsg, Bitmap bitmap) {
		Notification notification = new Notification();
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		notification.tickerText = pmsg.title;
		notification.icon = R.drawable.notification_logo;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.number = 0;
		// Both conditions must hold for the default sound; otherwise defaults is 0, so no default
		// sound, vibration or lights are added.
		if(!BrothersApplication.instance.isSoundMuted()  && AppContext.getInstance().isNotificationSoundEnabled()){
			notification.defaults = Notification.DEFAULT_SOUND;
		} else {
			notification.defaults = 0;
		}
		Intent intent = null;
		if (pmsg == null) {
			intent = null;
		} else {
			intent = new Intent();
			Bundle bundle = new Bundle();
			int pushType = 0;

			// The prefix checks are case-sensitive and run in order, e.g. "cinemas_7" gives 1,
			// "back_2" gives 0, "ThunderPageDynamic_5" gives 2, any other id gives 3 and a null id
			// gives 4.
			String MessageId = pmsg.messageId;
			if (MessageId == null) {
				pushType = 4;
			} else if (MessageId.startsWith("cinemas")) {
				pushType = 1;
			} else if (MessageId.startsWith("back")) {
				pushType = 0;
			} else if (MessageId.startsWith("ThunderPageDynamic")) {
				pushType = 2;
			} else {
				pushType = 3;
			}
			intent.putExtra("key_push_type", pushType);
			// Targets BrowserPage, SearchResultPage, DownloadListPage and any unmatched string
			// leave the intent with no component, carrying only the push type extra.
			if (pmsg.target.equals("BrowserPage")) {
				// nothing to open for this target
			} else if (pmsg.target.equals("ThunderPage")) {
				intent.setClass(context, MainTabActivity.class);
				intent.putExtra("tab_tag", "resource");
				intent.putExtra("key_is_from_notification", true);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Tab "0" maps to addGroup and "1" to dyn; any other value adds no tab key.
				if (pmsg.tab.equals("0")) {
					bundle.putString("tab", "addGroup");
				} else if (pmsg.tab.equals("1")) {
					bundle.putString("tab", "dyn");
				}
				bundle.putString("key_notification_tag", "ThunderPage");
				intent.putExtras(bundle);
				intent.putExtras(bundle);
			} else if (pmsg.target.equals("UrlDetailPage")) {
				intent.setClass(context, DetailPageBrowserActivity.class);
				bundle.putString("key_url", pmsg.url);
				bundle.putString("key_title", "资源详情");
				bundle.putBoolean("key_is_from_notification", true);
				bundle.putString("key_is_notification_tag", "UrlDetailPage");
				intent.putExtras(bundle);

			} else if (pmsg.target.equals("SearchResultPage")) {
				// nothing to open for this target

			} else if (pmsg.target.equals("GroupPage")) {
				intent.setClass(context, ResourceGroupActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// groupId must be decimal text, or Long.parseLong throws NumberFormatException out
				// of this method.
				bundle.putLong("groupId",
						Long.parseLong(pmsg.groupId));
				bundle.putBoolean("key_is_from_notification", true);
				bundle.putString("key_notification_tag", "GroupPage");
				intent.putExtras(bundle);

			} else if (pmsg.target.equals("GroupResourcePage")) {
				bundle.putString("key_url", pmsg.url);
				bundle.putString("key_title", "资源详情");
				bundle.putInt("from_entry", 0);
				intent.setClass(context, DetailPageBrowserActivity.class);
				bundle.putBoolean("key_is_from_notification", true);
				intent.putExtras(bundle);

			} else if (pmsg.target.equals("VodPlayer")) {
				intent.setClass(context, LoadingActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				bundle.putBoolean("key_is_from_notification", true);
				bundle.putString("vod_title", pmsg.resName);
				bundle.putString("vod_url", pmsg.url);
				bundle.putBoolean("key_is_from_notification", true);
				bundle.putString("key_notification_tag", "VodPlayer");
				intent.putExtras(bundle);

			} else if (pmsg.target.equals("FriendSeeing")) {
				intent.setClass(context, MainTabActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				bundle.putString("tab_tag", "friend");
				bundle.putBoolean("key_is_from_notification", true);
				bundle.putString("key_notification_tag", "FriendSeeing");
				intent.putExtras(bundle);
			} else if (pmsg.target.equals("DownloadListPage")) {
				// nothing to open for this target
			}
			else if(pmsg.target.equals("YuanXianDetailPage")){
				intent.setClass(context, DetailPageBrowserActivity.class);
				bundle.putString("key_url", pmsg.url);
				bundle.putString("key_title", context.getString(R.string.ucloud_resource_center));
				bundle.putString("key_is_notification_tag", "YuanXianDetailPage");
				bundle.putBoolean("key_is_from_notification",true);
				bundle.putString("key_notification_tag", "YuanXianDetailPage");
				intent.putExtras(bundle);
			}
		}
		// Request code 0 with FLAG_UPDATE_CURRENT means every push shares one PendingIntent, so
		// the newest message's extras replace the older ones.
		notification.contentIntent = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		String tickerText = pmsg.title;
		String text = pmsg.desc;
		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.pushmsg_notification);
		if (bitmap == null) {
			contentView.setImageViewResource(R.id.imageview, R.drawable.pushmessage_icon_default);
		} else {
			// crop the icon into a rounded shape
			Bitmap output;
			if (bitmap == null) {
				output = null;
			} else {
				// Rounding first paints an opaque rounded rectangle with a 90 px corner radius,
				// then draws the icon with SRC_IN, which keeps icon pixels only where that shape
				// was painted. A 180x180 icon therefore becomes a circle, and larger icons get
				// rounded corners.
				output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
						Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(output);
				final int color = 0xffff0000;
				final Paint paint = new Paint();
				final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
				final RectF rectF = new RectF(rect);
				final float roundPx = 90;
				paint.setAntiAlias(true);
				// Fills the canvas with transparent so the area outside the rounded shape stays
				// see-through.
				canvas.drawARGB(0x00, 0x00, 0x00, 0x00);
				paint.setColor(color);
				canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
				canvas.drawBitmap(bitmap, rect, rect, paint);
			}
			contentView.setImageViewBitmap(R.id.imageview, output);
		}
		contentView.setTextViewText(R.id.textview_title, tickerText);
		contentView.setTextViewText(R.id.textview_text, text);

		notification.contentView = contentView;
		// When neither condition holds, the notification is built but never shown.
		if(BrothersApplication.isAppRunning(context) || PushSettings.isAlwaysRun(context)){
			// The fixed id makes each new push replace the one already in the shade instead of
			// stacking.
			notificationManager.notify(0x6cd3, notification);
			StringBuilder logLine = new StringBuilder("notifyMessage ");
			logLine = logLine.append(notification.tickerText);
		}
	}

}
