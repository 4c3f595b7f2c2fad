package com.cyvolio.video.business.download.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.cyvolio.cloud.R;
import com.cyvolio.video.VideoApplication;
import com.cyvolio.video.business.download.DownloadActivity;

/**
 * The status-bar notice of local downloads: how many tasks are downloading or waiting; tapping it
 * opens the download screen. Gone when none is left, or when the app quits.
 */
public class DownloadNotificationManager {

    static final int NOTIFICATION_ID = 0x7d01;

    private static DownloadNotificationManager instance;
    private final Context context;
    private final NotificationManager manager;

    private DownloadNotificationManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static synchronized DownloadNotificationManager getInstance() {
        if (instance == null) {
            instance = new DownloadNotificationManager(VideoApplication.appContext);
        }
        return instance;
    }

    /** Shows the number of active tasks, or takes the notice away when there is none. */
    public void updateNotification() {
        DownloadManager downloads = DownloadManager.getInstance();
        int count = downloads == null ? 0 : downloads.getActiveTaskCount();
        if (count == 0) {
            cancelNotification();
            return;
        }
        Intent intent = new Intent(context, DownloadActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pending = PendingIntent.getActivity(context, NOTIFICATION_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        String text = count + "个视频正在下载";
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.drawable.notification_logo)
                .setContentTitle("视频下载")
                .setContentText(text)
                .setTicker(text)
                .setContentIntent(pending)
                .setOngoing(true)
                .build();
        manager.notify(NOTIFICATION_ID, notification);
    }

    public void cancelNotification() {
        manager.cancel(NOTIFICATION_ID);
    }

    /** The app quits: the notice goes with it. */
    public void stopNotificationService() {
        cancelNotification();
    }
}
