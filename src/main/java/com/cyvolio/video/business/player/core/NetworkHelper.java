package com.cyvolio.video.business.player.core;

import android.content.Context;
import android.content.DialogInterface;

import com.cyvolio.video.support.util.DialogUtil;
import com.cyvolio.video.support.util.NetUtil;
import com.cyvolio.video.support.util.ToastUtil;

/**
 * Asks before the network is used for play: on Wi-Fi it goes ahead, on a mobile network the user
 * is asked first (data costs), with no network it stops.
 */
public class NetworkHelper {

    /** What the network is wanted for; each has its own question. */
    public enum AccessType {
        PLAY_ACCESS("当前为非WiFi网络，继续播放将消耗流量，是否继续？"),
        DOWNLOAD_ACCESS("当前为非WiFi网络，继续下载将消耗流量，是否继续？");

        final String question;

        AccessType(String question) {
            this.question = question;
        }
    }

    private static NetworkHelper instance;

    public static synchronized NetworkHelper getInstance() {
        if (instance == null) {
            instance = new NetworkHelper();
        }
        return instance;
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetUtil.isNetAvailable(context);
    }

    /**
     * onWifi runs at once on Wi-Fi. On a mobile network a dialog asks: onCancel when refused,
     * onMobileAccepted when accepted. With no network onNoNetwork runs after a toast.
     */
    public void checkNetworkAccess(Context context, AccessType type, final Runnable onWifi, final Runnable onCancel,
                                   final Runnable onMobileAccepted, final Runnable onNoNetwork) {
        if (!NetUtil.isNetAvailable(context)) {
            ToastUtil.showToast(context, "网络不可用，请检查网络设置");
            run(onNoNetwork);
        } else if (NetUtil.isWifi(context)) {
            run(onWifi);
        } else {
            DialogUtil.createDialog(context, "提示", type.question, "取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            run(onCancel);
                        }
                    }, "继续",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            run(onMobileAccepted);
                        }
                    }).show();
        }
    }

    private static void run(Runnable runnable) {
        if (runnable != null) {
            runnable.run();
        }
    }
}
