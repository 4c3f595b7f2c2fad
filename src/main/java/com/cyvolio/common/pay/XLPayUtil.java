package com.cyvolio.common.pay;

import android.os.Handler;
import android.os.Looper;

import com.cyvolio.cloud.net.http.HttpRequest;
import com.cyvolio.common.pay.param.XLAlipayParam;
import com.cyvolio.common.pay.param.XLPriceParam;
import com.cyvolio.common.pay.param.XLWxPayParam;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The pay SDK. Prices come from the pay service. The payments themselves go to Alipay and WeChat
 * Pay, billing services that are not rebuilt: this stand-in takes no money, and every payment comes
 * back cancelled by the user (201). Attached listeners are told on the main thread.
 */
public final class XLPayUtil {

    public static final int PAY_OK = 0;
    public static final int PAY_FAILED = 200;
    public static final int PAY_CANCELLED = 201;

    /** Address of the pay service's price query. */
    public static String priceUrl = "http://pay.vendor.example/phonepay/getprice/";

    private static XLPayUtil instance;

    private final List<XLOnPayListener> listeners = new CopyOnWriteArrayList<XLOnPayListener>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final AtomicInteger tasks = new AtomicInteger(1);

    private XLPayUtil() {
    }

    public static synchronized XLPayUtil getInstance() {
        if (instance == null) {
            instance = new XLPayUtil();
        }
        return instance;
    }

    public void attachListener(XLOnPayListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void detachListener(XLOnPayListener listener) {
        listeners.remove(listener);
    }

    public int userAliPay(XLAlipayParam param, final Object userData) {
        final int task = tasks.getAndIncrement();
        main.post(() -> {
            for (XLOnPayListener l : listeners) {
                l.onAliPay(PAY_CANCELLED, "用户中途取消", userData, task);
            }
        });
        return task;
    }

    public int userWxPay(XLWxPayParam param, final Object userData) {
        final int task = tasks.getAndIncrement();
        main.post(() -> {
            for (XLOnPayListener l : listeners) {
                l.onWxPay(PAY_CANCELLED, "用户取消支付", userData, task);
            }
        });
        return task;
    }

    /** Asks the pay service for the prices; the answer's JSON goes to onGetPrice (code -1: none). */
    public int userGetPrice(final XLPriceParam param, final Object userData) {
        final int task = tasks.getAndIncrement();
        new Thread(() -> {
            String json = get(priceUrl + "?userid=" + param.mUserId + "&type=" + param.mOrderType + "&vastype="
                    + param.mVasType + "&callback=price");
            final int code = json == null ? -1 : 0;
            final String answer = json;
            main.post(() -> {
                for (XLOnPayListener l : listeners) {
                    l.onGetPrice(code, answer, userData, task);
                }
            });
        }, "pay-price").start();
        return task;
    }

    /** The JSON inside the service's "callback(...)" answer, or null. */
    private static String get(String url) {
        try {
            return HttpRequest.getJsonp(url, 10000);
        } catch (IOException e) {
            return null;
        }
    }
}
