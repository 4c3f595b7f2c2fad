/*
 * Performs one HTTP GET per instance on its own thread against the pay service and returns the
 * parsed result through PaymentHandler. A public request method picks a numeric type, builds the
 * URL for it and starts the thread; run fetches the body, parseResponse turns it into a PriceInfo,
 * OrderInfo or UpgradeInfo according to the same type, and deliverResult packs result, type and
 * flags into a Message for the handler. The handler is created in the constructor, so construction
 * must happen on a thread with a Looper, and since a Thread starts once, each instance serves a
 * single request.
 */
package com.cyvolio.cloud.member.pay.price;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.member.pay.ui.PaymentOrderActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.URLDecoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

public final class PaymentRequest extends Thread {
    private String url;
    private int urlType;
    private PaymentCallback callback;
    private PaymentOrderActivity activity;
    private Handler handler;
    /**
     * Together with whether an activity was given, this decides in PaymentHandler whether the
     * callback is called.
     */
    private boolean fromOrderActivity = true;

    public PaymentRequest() {
        handler = new PaymentHandler(this);
    }

    public PaymentRequest(boolean z) {
        handler = new PaymentHandler(this);
        fromOrderActivity = z;
    }

    /**
     * Example: user "u1" and type 3 give "?callback=<ms>&userid=u1&type=1&vastype=3"; type 0 gives
     * type=0 with vastype=3, and type 8 gives type=0 without vastype. A null user omits userid.
     */
    private static String buildPriceUrl(String str, int i) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("http://pay.vendor.example/phonepay/getprice/?callback=");
        // The current time in milliseconds makes each price URL different.
        stringBuffer.append(System.currentTimeMillis());
        if (str != null) {
            stringBuffer.append("&userid=");
            stringBuffer.append(str);
        }
        if (3 == i) {
            stringBuffer.append("&type=1");
        } else {
            stringBuffer.append("&type=0");
        }
        if (i == 0 || 3 == i) {
            stringBuffer.append("&vastype=3");
        }
        return stringBuffer.toString();
    }

    /**
     * Fields are set before start() so run sees them; calling a second request method on the same
     * instance makes start() throw IllegalThreadStateException.
     */
    private void startRequest(int i, String str, PaymentCallback paymentCallback, PaymentOrderActivity paymentOrderActivity) {
        urlType = i;
        url = str;
        callback = paymentCallback;
        activity = paymentOrderActivity;
        start();
    }

    /**
     * what is 0 for a parsed response, 1 for a failure and 2 for a timeout status; the callback
     * travels in message.obj and the bundle records whether an activity was given.
     */
    private void deliverResult(Object obj, int what, int type) {
        Message message = Message.obtain(handler, what, callback);
        Bundle bundle = new Bundle();
        bundle.putSerializable("callbackkey", (Serializable) obj);
        bundle.putBoolean("callactivity", activity != null);
        bundle.putInt("urltype", type);
        bundle.putBoolean("mIsFromPaymentOrderActivity", fromOrderActivity);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * Payment types 4, 5 and 7 select safe, wap and credit, and any other type leaves payway
     * empty. hdays is added only when non-zero, so nDays 30 and hDays 0 give "&ndays=30" with no
     * hdays; vastype=3 is always appended.
     */
    public static String buildUpgradeUrl(String str, int type, int nDays, int hDays) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("http://pay.vendor.example/phonepay/upgrade/?userid=");
        if (str != null) {
            stringBuffer.append(str);
        }
        stringBuffer.append("&payway=");
        switch (type) {
            case 4:
                stringBuffer.append("safe");
                break;
            case 5:
                stringBuffer.append("wap");
                break;
            case 7:
                stringBuffer.append("credit");
                break;
        }
        stringBuffer.append("&ndays=");
        stringBuffer.append(nDays);
        if (hDays != 0) {
            stringBuffer.append("&hdays=");
            stringBuffer.append(hDays);
        }
        stringBuffer.append("&ext1=");
        stringBuffer.append("&ext2=");
        stringBuffer.append("&callback=");
        stringBuffer.append(System.currentTimeMillis());
        stringBuffer.append("&vastype=3");
        return stringBuffer.toString();
    }

    /**
     * Order types 1, 2 and 6 select safe, wap and credit; vastype=3 is added only when
     * LoginManager reports the user is not a VIP.
     */
    public static String buildOrderUrl(String str, int type, int month) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("http://pay.vendor.example/phonepay/order/?userid=");
        if (str != null) {
            stringBuffer.append(str);
        }
        stringBuffer.append("&payway=");
        switch (type) {
            case 1:
                stringBuffer.append("safe");
                break;
            case 2:
                stringBuffer.append("wap");
                break;
            case 6:
                stringBuffer.append("credit");
                break;
        }
        stringBuffer.append("&month=");
        stringBuffer.append(month);
        stringBuffer.append("&ext1=");
        stringBuffer.append("&ext2=");
        stringBuffer.append("&callback=");
        stringBuffer.append(System.currentTimeMillis());
        if (!LoginManager.getInstance().isVip()) {
            stringBuffer.append("&vastype=3");
        }
        return stringBuffer.toString();
    }

    private static PriceInfo parsePriceInfo(StringBuilder sb) {
        if (sb == null) {
            return null;
        }
        PriceInfo priceInfo = new PriceInfo();
        try {
            JSONObject jSONObject = new JSONObject(sb.toString());
            priceInfo.code = jSONObject.getInt("ret");
            // The prize object is read before ret is checked, so a body without it ends with code
            // -1 even when ret was non-zero.
            JSONObject jsonPrize = jSONObject.getJSONObject("prize");
            if (priceInfo.code == 0) {
                // The loop fills prizes[0] to prizes[11] from keys "1" to "12" of the 13-slot
                // array, so the last slot stays 0.0; any missing key sets code to -1 and keeps the
                // values read so far.
                for (int i = 0; i < priceInfo.prizes.length - 1; i++) {
                    priceInfo.prizes[i] = jsonPrize.getDouble(String.valueOf(i + 1));
                }
                priceInfo.flag = jSONObject.getInt("flag");
                priceInfo.monthPrice = jSONObject.getInt("monthprice");
                priceInfo.disMonthPrice = jSONObject.getInt("dismonthprice");
                priceInfo.actPay = jSONObject.getInt("actpay");
            }
        } catch (Exception e) {
            priceInfo.code = -1;
            e.printStackTrace();
        }
        return priceInfo;
    }

    // Strips the JSONP prefix up to "(" and parses the body according to the request type
    private static Object parseResponse(StringBuilder sb, int type) {
        Object result = null;
        new StringBuilder("type=").append(type).append("  ").append(sb);
        if (type == 0 || type == 8) {
            // When the body has no "(", indexOf gives -1 and the delete removes nothing, so the
            // whole body is parsed.
            sb.delete(0, sb.indexOf("(") + 1);
            result = parsePriceInfo(sb);
        } else if (type == 1 || type == 4) {
            sb.delete(0, sb.indexOf("(") + 1);
            result = parseOrderInfo(sb);
        } else if (type == 2 || type == 5 || type == 6 || type == 7) {
            sb.delete(0, sb.indexOf("(") + 1);
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(sb.toString());
            } catch (Exception e) {
                return result;
            }
            // For types 2, 5, 6 and 7 the result is null when the body is not a JSON object or has
            // no ret or a null ret; otherwise the body is parsed again as an order.
            if (jsonObject.isNull("ret") || jsonObject.length() <= 0) {
                return result;
            }
            result = parseOrderInfo(sb);
        } else if (type == 3) {
            sb.delete(0, sb.indexOf("(") + 1);
            result = parseUpgradeInfo(sb);
        }
        // Any other type returns null.
        return result;
    }

    private static UpgradeInfo parseUpgradeInfo(StringBuilder sb) {
        if (sb == null) {
            return null;
        }
        UpgradeInfo upgradeInfo = new UpgradeInfo();
        try {
            JSONObject jSONObject = new JSONObject(sb.toString());
            upgradeInfo.code = jSONObject.getInt("ret");
            // Upgrade fields are read only when ret is 0; any parse failure sets code to -1.
            if (upgradeInfo.code == 0) {
                upgradeInfo.price = jSONObject.getDouble("price");
                upgradeInfo.totalDays = jSONObject.getInt("tdays");
                upgradeInfo.flag = jSONObject.getInt("flag");
                upgradeInfo.actPay = jSONObject.getInt("actpay");
                upgradeInfo.mDays = jSONObject.getInt("mdays");
                upgradeInfo.mPrice = jSONObject.getDouble("mprice");
                upgradeInfo.nDays = jSONObject.getInt("ndays");
                upgradeInfo.nPrice = jSONObject.getDouble("nprice");
            }
        } catch (Exception e) {
            upgradeInfo.code = -1;
            e.printStackTrace();
        }
        return upgradeInfo;
    }

    private static OrderInfo parseOrderInfo(StringBuilder sb) {
        if (sb == null) {
            return null;
        }
        OrderInfo orderInfo = new OrderInfo();
        try {
            JSONObject jSONObject = new JSONObject(sb.toString());
            orderInfo.code = jSONObject.getInt("ret");
            orderInfo.msg = jSONObject.getString("msg");
            orderInfo.userId = jSONObject.getString("userid");
            orderInfo.orderId = jSONObject.getString("orderid");
            // Failures are only printed, so code keeps whatever was read (0 if ret itself was
            // missing) and fields after the first missing key stay null; ext is URL-decoded with
            // the platform default charset.
            orderInfo.ext = URLDecoder.decode(jSONObject.getString("ext"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orderInfo;
    }

    /**
     * Type codes: 0 price, 1 safe order, 2 wap order, 3 upgrade price, 4 safe upgrade, 5 wap
     * upgrade, 6 credit order, 7 credit upgrade, 8 price without vastype; the code picks both the
     * URL builder and the parser.
     */
    public final void requestPrice(String userId, PaymentCallback callback, PaymentOrderActivity activity) {
        startRequest(0, buildPriceUrl(userId, 0), callback, activity);
    }

    public final void requestOrderSafe(String userId, int month, PaymentCallback callback, PaymentOrderActivity activity) {
        startRequest(1, buildOrderUrl(userId, 1, month), callback, activity);
    }

    public final void requestOrderWap(String userId, int month, PaymentCallback callback,
                                      PaymentOrderActivity paymentOrderActivity) {
        startRequest(2, buildOrderUrl(userId, 2, month), callback, paymentOrderActivity);
    }

    public final void requestUpgradePrice(String userId, PaymentCallback callback, PaymentOrderActivity activity) {
        startRequest(3, buildPriceUrl(userId, 3), callback, activity);
    }

    public final void requestOrderCredit(String userId, int month, PaymentCallback callback, PaymentOrderActivity activity) {
        startRequest(6, buildOrderUrl(userId, 6, month), callback, activity);
    }

    public final void requestUpgradeSafe(String userId, int nDays, int hDays, PaymentCallback paymentCallback, PaymentOrderActivity paymentOrderActivity) {
        startRequest(4, buildUpgradeUrl(userId, 4, nDays, hDays), paymentCallback, paymentOrderActivity);
    }

    public final void requestUpgradeWap(String userId, int nDays, int hDays, PaymentCallback paymentCallback, PaymentOrderActivity paymentOrderActivity) {
        startRequest(5, buildUpgradeUrl(userId, 5, nDays, hDays), paymentCallback, paymentOrderActivity);
    }

    public final void requestUpgradeCredit(String userId, int nDays, int hDays, PaymentCallback callback, PaymentOrderActivity activity) {
        startRequest(7, buildUpgradeUrl(userId, 7, nDays, hDays), callback, activity);
    }

    public final void requestPriceNoVas(String userId, PaymentCallback callback, PaymentOrderActivity activity) {
        startRequest(8, buildPriceUrl(userId, 8), callback, activity);
    }

    @Override
    public final void run() {
        BasicHttpParams httpParams = new BasicHttpParams();
        // Connect and read both time out after 10 seconds; a timeout exception ends in what 1,
        // while statuses 408 and 504 give what 2.
        HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
        HttpConnectionParams.setSoTimeout(httpParams, 10000);
        HttpClient defaultHttpClient = new DefaultHttpClient(httpParams);
        StringBuilder stringBuilder = new StringBuilder();
        HttpGet httpGet = new HttpGet(url);
        new StringBuilder("monkey url").append(url);
        try {
            HttpResponse execute = defaultHttpClient.execute(httpGet);
            int statusCode = execute.getStatusLine().getStatusCode();
            new StringBuilder("monkey state").append(statusCode);
            if (statusCode == 200) {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(execute.getEntity().getContent()));
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    // Lines are joined without line breaks before parsing.
                    stringBuilder.append(readLine);
                }
                deliverResult(parseResponse(stringBuilder, urlType), 0, urlType);
            } else if (statusCode == 408) {
                deliverResult(null, 2, urlType);
            } else if (statusCode == 504) {
                deliverResult(null, 2, urlType);
            } else {
                deliverResult(null, 1, urlType);
            }
        } catch (Exception e) {
            e.printStackTrace();
            deliverResult(null, 1, urlType);
        }
    }
}
