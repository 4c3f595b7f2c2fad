package com.cyvolio.video.business.unicom.bin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.unicom.po.GetOrderSucEvent;
import com.cyvolio.video.framework.data.DataTask;
import com.cyvolio.video.support.util.DialogUtil;

import de.greenrobot.event.EventBus;

/**
 * The carrier data-plan gate. On Wi-Fi everything goes; on mobile data, playing warns first and
 * downloading is refused unless the carrier has confirmed the plan's order (asked at start from
 * {@link #ORDER_URL}; only the carrier's answer sets it). With the order, play addresses go
 * through the carrier's proxy; sources the plan does not cover don't play on that network.
 */
public class UnicomControll {

    public static final String ORDER_URL = "http://unicom.video.example/order/status";
    public static final String PROXY_URL = "http://unicom.video.example/proxy";
    /** The play source the plan covers. */
    public static final String FREE_SOURCE = "kankan";

    private static final String PREFS = "video_unicom";
    private static final String KEY_ORDERED = "ordered";
    private static final String[] UNICOM_OPERATORS = {"46001", "46006", "46009"};

    private static UnicomControll instance;

    private Context receiverContext;
    private BroadcastReceiver receiver;

    public static synchronized UnicomControll getInstance() {
        if (instance == null) {
            instance = new UnicomControll();
        }
        return instance;
    }

    static boolean isUnicomSim(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String op = tm == null ? null : tm.getSimOperator();
        if (op == null) {
            return false;
        }
        for (String u : UNICOM_OPERATORS) {
            if (u.equals(op)) {
                return true;
            }
        }
        return false;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isOrdered(Context context) {
        return prefs(context).getBoolean(KEY_ORDERED, false);
    }

    private boolean onOrderedUnicomData(Context context) {
        return NetChangeFilter.kind(context) == NetChangeFilter.UNICOM && isOrdered(context);
    }

    /** Asks the carrier, for a Unicom SIM, whether the plan is ordered, and keeps the answer. */
    public void checkUnicom(final Context context) {
        if (!isUnicomSim(context)) {
            return;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        final Context app = context.getApplicationContext();
        new DataTask(new DataTask.DataTaskListener() {
            @Override
            public void onPrepare(DataTask task) {
            }

            @Override
            public void onComplete(int code, String response, DataTask task) {
                if (code != 200 || response == null) {
                    return;
                }
                boolean ordered = response.contains("\"ordered\":true");
                boolean was = isOrdered(app);
                prefs(app).edit().putBoolean(KEY_ORDERED, ordered).commit();
                if (ordered && !was) {
                    EventBus.getDefault().post(new GetOrderSucEvent());
                }
            }
        }).setUrl(ORDER_URL).addParam("operator", tm.getSimOperator()).execute();
    }

    /** Can the user open the plan's page: only with a Unicom SIM. */
    public boolean canOpenUnicom(Context context) {
        if (!isUnicomSim(context)) {
            Toast.makeText(context, R.string.unicom_order_not_unicom, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /** The string resource that tells the plan's state. */
    public int getOrderStatus(Context context) {
        if (!isUnicomSim(context)) {
            return R.string.unicom_order_not_unicom;
        }
        return isOrdered(context) ? R.string.unicom_order_using : R.string.unicom_order_none;
    }

    /** Before playing: on mobile data without the order, asks the user first. */
    public void checkOrderPlay(Context context, final OnNetWarnDialogClickLisener listener) {
        int kind = NetChangeFilter.kind(context);
        if (kind == NetChangeFilter.WIFI || kind == NetChangeFilter.NONE
                || onOrderedUnicomData(context)) {
            listener.onConfirm();
            return;
        }
        DialogUtil.createDialog(context, context.getText(R.string.unicom_net_warn_title),
                context.getText(R.string.unicom_net_warn_play), context.getText(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        listener.onCancel();
                    }
                }, context.getText(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        listener.onConfirm();
                    }
                }).show();
    }

    /** On the ordered plan's network only the covered source plays. */
    public boolean checkPlayable(Context context, String source) {
        if (onOrderedUnicomData(context) && !FREE_SOURCE.equals(source)) {
            Toast.makeText(context, R.string.unicom_source_not_free, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /** Downloads on mobile data need the order; without it they are refused (with a toast). */
    public boolean canDownload(Context context, String url, boolean showToast) {
        int kind = NetChangeFilter.kind(context);
        if (kind == NetChangeFilter.WIFI || onOrderedUnicomData(context)) {
            return true;
        }
        if (showToast) {
            Toast.makeText(context, kind == NetChangeFilter.NONE ? R.string.net_connect_error
                    : R.string.unicom_download_need_wifi, Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    public boolean isThunderUrl(String url) {
        return url != null && url.toLowerCase(java.util.Locale.US).startsWith("thunder://");
    }

    /** The address to fetch: through the carrier's proxy on the ordered plan's network. */
    public String resolvePlayUrl(Context context, String url, String fileName) {
        if (url == null || !onOrderedUnicomData(context)) {
            return url;
        }
        Uri.Builder b = Uri.parse(PROXY_URL).buildUpon().appendQueryParameter("url", url);
        if (fileName != null) {
            b.appendQueryParameter("name", fileName);
        }
        return b.build().toString();
    }

    /** Asks the carrier again whenever the network changes. */
    public void registerReceiver(Context context) {
        // The receiver of an application that is gone (a test's) went with it.
        if (receiverContext == context.getApplicationContext()) {
            unregisterReceiver();
        }
        receiverContext = context.getApplicationContext();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                checkUnicom(c);
            }
        };
        receiverContext.registerReceiver(receiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void unregisterReceiver() {
        if (receiver != null) {
            receiverContext.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
