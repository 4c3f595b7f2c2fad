/*
 * Each request runs on its own daemon thread: get fetches the JSONP answer from the base address
 * plus a path, order, price or upgrade map the JSON into a result, and the result is posted to the
 * caller's handler under the message code of that request. The singleton keeps no per-request
 * state, so requests may overlap and their answers may arrive in any order.
 */
package com.cyvolio.cloud.alipay;

import android.os.Handler;

import com.cyvolio.cloud.net.http.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Iterator;

/**
 * Asks the pay service (pay.vendor.example, JSONP answers) for membership prices and orders, on a
 * worker thread, and posts the answers to the screen's handler: 1000 a {@link PriceInfo}, 1002 an
 * {@link UpdateVipInfo} (upgrade price), 1001 and 1003 an order: an {@link OrderInfo} for the Alipay
 * client ("safe"), or the address of the pay page ("wap", "credit"). Anything unreadable is posted
 * as null.
 */
public final class VipOrderManager {

    /**
     * Public and mutable: requests built after a change use the new base, and paths are appended
     * to it directly, so it needs its trailing slash.
     */
    public static String serverUrl = "http://pay.vendor.example/phonepay/";

    private static VipOrderManager instance;

    private VipOrderManager() {
    }

    /**
     * Created lazily under the class lock so two threads cannot make two instances.
     */
    public static synchronized VipOrderManager getInstance() {
        if (instance == null) {
            instance = new VipOrderManager();
        }
        return instance;
    }

    /** type 0 opens or renews, 1 upgrades (the upgrade price comes as 1002). */
    public void queryPrice(final long userId, final int type, final int vasType, final Handler handler) {
        // Returns at once; the answer reaches the handler later, on the handler's thread.
        run(() -> {
            if (type == 1) {
                JSONObject j = get("upgrade/?userid=" + userId + "&payway=&ndays=0&vastype=" + vasType + "&query=1");
                // A failed fetch posts null instead of nothing, so the screen hears back even on
                // failure.
                handler.obtainMessage(1002, j == null ? null : upgrade(j)).sendToTarget();
            } else {
                JSONObject j = get("getprice/?userid=" + userId + "&type=" + type + "&vastype=" + vasType);
                handler.obtainMessage(1000, j == null ? null : price(j)).sendToTarget();
            }
        });
    }

    public void submitOrder(final long userId, final String payway, final int month, final int vasType,
            final Handler handler, final String referfrom) {
        run(() -> {
            // A null referfrom is sent as empty, not as the text "null".
            JSONObject j = get("order/?userid=" + userId + "&payway=" + payway + "&month=" + month + "&vastype="
                    + vasType + "&referfrom=" + (referfrom == null ? "" : referfrom));
            // order copes with a null answer itself, so no check is needed here.
            handler.obtainMessage(1001, order(j, payway)).sendToTarget();
        });
    }

    public void submitUpdateOrder(final long userId, final String payway, final int days, final int vasType,
            final Handler handler, final String referfrom) {
        run(() -> {
            JSONObject j = get("upgrade/?userid=" + userId + "&payway=" + payway + "&ndays=" + days + "&vastype="
                    + vasType + "&referfrom=" + (referfrom == null ? "" : referfrom));
            handler.obtainMessage(1003, order(j, payway)).sendToTarget();
        });
    }

    private static Object order(JSONObject j, String payway) {
        if (j == null) {
            return null;
        }
        // Ways other than "safe" that succeed (ret 0) give the pay page address, null when payurl
        // is missing; "safe" or a failing ret gives an OrderInfo carrying the code and message.
        if (!"safe".equals(payway) && j.optInt("ret", -1) == 0) {
            return j.optString("payurl", null);
        }
        // A missing ret becomes the text "-1".
        return new OrderInfo(String.valueOf(j.optInt("ret", -1)), j.optString("msg"), j.optString("ext"),
                j.optString("orderid"));
    }

    private static PriceInfo price(JSONObject j) {
        PriceInfo p = new PriceInfo();
        p.setRet(j.optInt("ret", -1));
        p.setFlag(j.optInt("flag"));
        p.setMonthprice(j.optDouble("monthprice", 0));
        p.setDismonthprice(j.optDouble("dismonthprice", 0));
        // Null when absent, so no discount differs from a discount of zero.
        p.setDiscount(j.has("discount") ? j.optDouble("discount") : null);
        JSONObject prize = j.optJSONObject("prize");
        if (prize != null) {
            for (Iterator<String> it = prize.keys(); it.hasNext(); ) {
                String k = it.next();
                // Each key is read with Integer.valueOf, so keys are expected to be integer text,
                // e.g. "6".
                p.getPrize().put(Integer.valueOf(k), prize.optDouble(k));
            }
        }
        return p;
    }

    private static UpdateVipInfo upgrade(JSONObject j) {
        UpdateVipInfo u = new UpdateVipInfo();
        u.setRet(j.optInt("ret", -1));
        // The upgrade fields stay text, each "0" when missing.
        u.setPrice(j.optString("price", "0"));
        u.setTdays(j.optString("tdays", "0"));
        u.setNdays(j.optString("ndays", "0"));
        u.setNprice(j.optString("nprice", "0"));
        u.setHdays(j.optString("hdays", "0"));
        u.setHprice(j.optString("hprice", "0"));
        u.setFlag(j.optString("flag", "0"));
        return u;
    }

    private static void run(Runnable r) {
        Thread t = new Thread(r, "vip-order");
        // A daemon thread does not keep the process alive, so a pending request ends with it.
        t.setDaemon(true);
        t.start();
    }

    /** The JSON inside the service's "callback(...)" answer, or null. */
    private static JSONObject get(String path) {
        try {
            // The path already holds a query, so the callback joins with &; its name carries the
            // current milliseconds, making each request address differ. 10000 is the timeout
            // handed to getJsonp.
            return new JSONObject(HttpRequest.getJsonp(serverUrl + path + "&callback=cb" + System.currentTimeMillis(), 10000));
        } catch (IOException e) {
            // Network and parse failures both give null, which the callers post as a null result.
            return null;
        } catch (JSONException e) {
            return null;
        }
    }
}
