package com.cyvolio.cloud.notification;

import com.cyvolio.cloud.tmp.PCTransferFileListActivity;
import com.cyvolio.cloud.model.TaskInfo;

import java.util.List;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.cyvolio.cloud.R;

/**
 * The app's notifications: posts and cancels them by id, and keeps the tally of files received from
 * a PC, shown as one notification that opens the received-files list.
 */
public class NotificationHelper {
    /** Id of the PC-transfer result notification. */
    public static final int ID_PC_TRANSFER = 0x7e01;

    private static NotificationHelper instance;
    private static int transferSucceeded = 0;
    private static int transferFailed = 0;

    private final Context context;
    private final NotificationManager manager;

    private NotificationHelper(Context context) {
        this.context = context.getApplicationContext();
        this.manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Id of the notification listing finished downloads; a task's own notification has its task id. */
    public static final int ID_DONE_LIST = 8000;

    /** Removes the finished-downloads notification. */
    public static synchronized void clearDoneListNotification() {
        if (instance != null) {
            instance.cancel(ID_DONE_LIST);
        }
    }

    public void cancelNotificationByTaskId(int taskId) {
        cancel(taskId);
    }

    public void cancelTaskNotification(TaskInfo task) {
        cancel(task.mTaskId);
    }

    public static synchronized void cancelTaskNotifications(List<TaskInfo> tasks) {
        if (instance != null) {
            for (TaskInfo task : tasks) {
                instance.cancelTaskNotification(task);
            }
        }
    }

    public static synchronized NotificationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationHelper(context);
        }
        return instance;
    }

    public void notify(int id, Notification notification) {
        manager.notify(id, notification);
    }

    public void cancel(int id) {
        manager.cancel(id);
    }

    public void cancelAll() {
        manager.cancelAll();
    }

    /**
     * One more file received from a PC: result 1 succeeded, 2 failed. The notification shows the
     * tally since the list was last opened and opens that list.
     */
    public synchronized void notifyTransferEnd(short result) {
        final int succeeded;
        final int failed;
        synchronized (NotificationHelper.class) {
            if (result == 1) {
                transferSucceeded++;
            } else {
                transferFailed++;
            }
            succeeded = transferSucceeded;
            failed = transferFailed;
        }
        String title = context.getString(R.string.pc_transfer_notify_title);
        String text = failed == 0
                ? context.getString(R.string.pc_transfer_notify_received, succeeded)
                : context.getString(R.string.pc_transfer_notify_received_failed, succeeded, failed);
        Intent intent = new Intent();
        intent.setClass(context, PCTransferFileListActivity.class);
        intent.putExtra("extra_from_type", (short) 2);
        intent.putExtra("extra_need_clear_notify", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pending = PendingIntent.getActivity(context, ID_PC_TRANSFER, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.drawable.notification_logo)
                .setTicker(text)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pending)
                .setAutoCancel(true)
                .build();
        manager.notify(ID_PC_TRANSFER, notification);
    }

    /** The received-files list was opened: the tally starts again. */
    public static synchronized void clearCounts() {
        transferSucceeded = 0;
        transferFailed = 0;
    }

    public static synchronized int getTransferSucceeded() {
        return transferSucceeded;
    }

    public void cancelNotifications() {
        manager.cancel(ID_PC_TRANSFER);
    }
}
