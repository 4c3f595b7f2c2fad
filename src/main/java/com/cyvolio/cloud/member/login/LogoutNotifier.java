/*
 * Handles a logout callback from the member SDK: it always clears the manager's logged-in state,
 * and for error codes 4 and 1 it also tells the user. If the application still reports a login and
 * neither the camera nor the video player screen is running, it restarts the home screen, stacked
 * above the payment order screen when that one is open. If the application reports no login, it
 * posts a notification instead, whose tap opens the home screen. The callback always returns
 * false.
 */
package com.cyvolio.cloud.member.login;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.device.ActivityChecker;
import com.cyvolio.cloud.notification.NotificationHelper;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.member.pay.ui.PaymentOrderActivity;
import com.cyvolio.cloud.qrcode.CameraActivity;
import com.cyvolio.cloud.vod.VodPlayerActivity;
import com.cyvolio.cloud.web.SearchResultBrowserActivity;
import com.cyvolio.common.member.XLOnUserListener;
import com.cyvolio.common.member.XLUserInfo;

final class LogoutNotifier extends XLOnUserListener {
    final LoginManager manager;

    LogoutNotifier(LoginManager loginManager) {
        this.manager = loginManager;
    }

    @Override // com.cyvolio.common.member.XLOnUserListener
    public final boolean onUserLogout(int errorCode, XLUserInfo xLUserInfo, Object obj) {
        String tag = this.manager.tag;
        new StringBuilder("onUserLogout .... errorCode = ").append(errorCode);
        // Cleared before any branching, so the state reflects the logout even when no user-facing
        // action follows.
        this.manager.setLoggedIn(false);
        // Any other code ends here, after only the state change.
        if (errorCode == 4 || errorCode == 1) {
            Context applicationContext = BrothersApplication.getInstance().getApplicationContext();
            // Without a context nothing can be started or posted, so the method falls through to
            // return false.
            if (applicationContext != null) {
                boolean cameraRunning = ActivityChecker.isActivityRunning(applicationContext, CameraActivity.class);
                boolean playerRunning = ActivityChecker.isActivityRunning(applicationContext, VodPlayerActivity.class);
                if (BrothersApplication.getInstance().isLoggedIn()) {
                    // If camera or video playback is running, nothing is started and the user is
                    // left in place.
                    if (!cameraRunning && !playerRunning) {
                        if (ActivityChecker.isActivityRunning(applicationContext, PaymentOrderActivity.class)) {
                            Intent intent = new Intent();
                            intent.setClass(applicationContext, PaymentOrderActivity.class);
                            // Starting an activity from a non-activity context needs
                            // FLAG_ACTIVITY_NEW_TASK.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // startActivities puts the last intent on top, so home is shown with
                            // the payment order screen beneath it in the back stack.
                            applicationContext.startActivities(new Intent[]{intent, LoginManager.buildHomeIntent(applicationContext)});
                        } else {
                            applicationContext.startActivity(LoginManager.buildHomeIntent(applicationContext));
                            // The static reload flag is set only on this path, not when the
                            // payment order screen is being restored.
                            SearchResultBrowserActivity.sNeedReload = true;
                        }
                    }
                } else {
                    this.manager.notification = null;
                    // This bare Notification only holds the defaults value chosen below; the
                    // builder result replaces it further down and reads that value back.
                    this.manager.notification = new Notification();
                    String appName = applicationContext.getString(R.string.app_name);
                    String message = applicationContext.getString(R.string.error_force_logout);
                    this.manager.notification.icon = R.drawable.icon_activity_warn;
                    this.manager.notification.tickerText = message;
                    this.manager.notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    this.manager.notification.number = 0;
                    // If either the app settings or the core context reports silent mode, no sound
                    // default is used.
                    if (BrothersApplication.appSettings.isSilent() || com.cyvolio.cloud.core.AppContext.getInstance().isSilent()) {
                        this.manager.notification.defaults = 0;
                    } else {
                        this.manager.notification.defaults = Notification.DEFAULT_SOUND;
                    }
                    // FLAG_UPDATE_CURRENT with request code 0 means a repeated forced logout
                    // replaces the extras of the earlier pending intent.
                    // FLAG_IMMUTABLE is required from Android 12 on.
                    PendingIntent pendingIntent = PendingIntent.getActivity(applicationContext, 0, LoginManager.buildHomeIntent(applicationContext), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    this.manager.notification = new Notification.Builder(applicationContext)
                            .setSmallIcon(R.drawable.icon_activity_warn).setTicker(message)
                            .setContentTitle(appName).setContentText(message).setContentIntent(pendingIntent)
                            .setAutoCancel(true).setDefaults(this.manager.notification.defaults).build();
                    // The fixed id 406429 is reused for every forced-logout notification.
                    NotificationHelper.getInstance(applicationContext).notify(406429, this.manager.notification);
                }
            }
        }
        return false;
    }
}
