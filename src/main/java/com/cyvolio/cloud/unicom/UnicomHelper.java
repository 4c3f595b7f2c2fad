package com.cyvolio.cloud.unicom;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.net.http.HttpRequest;
import com.cyvolio.cloud.util.PreferenceHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The carrier's video data plan (a monthly package that makes playing on its mobile network free
 * of data charges): whether this phone is on that carrier, the order state kept on the phone, the
 * order and cancel reports to the app's server, and the free-flow address of a play URL.
 * <p>
 * Order state: {@link #isOpened} once an order went through; {@link #orderStatus} 103 after a
 * cancel, which takes effect next month (the plan stays usable until then).
 */
public final class UnicomHelper {

    /** The carrier's network operator codes (MCC+MNC). */
    private static final String[] OPERATORS = {"46001", "46006", "46009"};

    /** The plan's product id at the carrier. */
    public static String productId = "8000300200";
    /** Address of the app's data-plan service. */
    public static String serverUrl = "http://unicom.api.example/";

    public static boolean isOpened;
    public static int orderStatus;
    /** The plan is offered here: the phone is on the carrier's network. */
    public static boolean unicomEnabled;
    /** Plays may go through the free-flow gateway: the plan is ordered (cancelled ones run out). */
    public static boolean freeFlowEnabled;
    /** The order state was read from what the phone kept. */
    public static boolean unicomVerified;

    private UnicomHelper() {
    }

    /** Whether the active connection is the carrier's mobile network; reads the kept order state. */
    public static boolean isUnicomNetwork(Context context) {
        loadStatus(context);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected() || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            unicomEnabled = false;
            return false;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getNetworkOperator();
        boolean onCarrier = false;
        for (String op : OPERATORS) {
            if (op.equals(operator)) {
                onCarrier = true;
            }
        }
        unicomEnabled = onCarrier;
        return onCarrier;
    }

    /** On the carrier's network with a 3G (or faster) connection. */
    public static boolean isUnicom3G(Context context) {
        if (!isUnicomNetwork(context)) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        int type = info.getSubtype();
        return type != TelephonyManager.NETWORK_TYPE_GPRS && type != TelephonyManager.NETWORK_TYPE_EDGE
                && type != TelephonyManager.NETWORK_TYPE_CDMA && type != TelephonyManager.NETWORK_TYPE_1xRTT
                && type != TelephonyManager.NETWORK_TYPE_IDEN;
    }

    /** On the carrier's network without the plan: tells the user the plan exists. */
    public static void showUnicomToast(Context context) {
        if (isUnicomNetwork(context) && !isOpened) {
            Toast.makeText(context, R.string.unicom_plan_tip, Toast.LENGTH_LONG).show();
        }
    }

    /** Reads the order state the phone kept (1 ordered, 3 cancelled this month). */
    static void loadStatus(Context context) {
        if (unicomVerified) {
            return;
        }
        int status = PreferenceHelper.getInstance(context).getInt("unicom_status_" + productId, 0);
        if (status == 1 || status == 3) {
            isOpened = true;
            orderStatus = status == 3 ? 103 : 0;
        }
        freeFlowEnabled = isOpened;
        unicomVerified = true;
    }

    /** Reports an order to the app's server; 0 when it took note. Runs on the caller's thread. */
    public static int sendOrderRequest(long userId, String sessionId, String productId, String channelId) {
        JSONObject json = get("order?userid=" + userId + "&sessionid=" + encode(sessionId) + "&productid="
                + encode(productId) + "&channel=" + encode(channelId));
        int result = json == null ? -1 : json.optInt("result", -1);
        if (result == 0) {
            freeFlowEnabled = true;
        }
        return result;
    }

    /** Reports a cancel to the app's server; 0 when it took note. */
    public static int sendCancelRequest(long userId, String sessionId, String productId) {
        JSONObject json = get("cancel?userid=" + userId + "&sessionid=" + encode(sessionId) + "&productid="
                + encode(productId));
        return json == null ? -1 : json.optInt("result", -1);
    }

    /** Asks the gateway for the free-flow address of a play URL. Runs on the caller's thread. */
    public static UnicomResult getFreeFlowUrl(String url, String fileName) {
        UnicomResult result = new UnicomResult();
        JSONObject json = get("freeflow?productid=" + encode(productId) + "&url=" + encode(url) + "&name="
                + encode(fileName));
        if (json == null) {
            result.code = -1;
            return result;
        }
        result.code = json.optInt("result", -1);
        if (result.code == 0) {
            result.url = json.optString("url", null);
        }
        return result;
    }

    /** Tells the app's server that a free-flow address was played, on a worker thread. */
    public static void updatePlayRecord(final String url) {
        new Thread(() -> get("playrecord?productid=" + encode(productId) + "&url=" + encode(url)), "unicom-record")
                .start();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject get(String path) {
        try {
            return new JSONObject(HttpRequest.get(serverUrl + path, 15000));
        } catch (IOException e) {
            return null;
        } catch (JSONException e) {
            return null;
        }
    }
}
