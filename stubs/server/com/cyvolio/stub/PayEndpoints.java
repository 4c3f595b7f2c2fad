package com.cyvolio.stub;

import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A plain stand-in for the membership pay service (pay.vendor.example/phonepay, JSONP
 * answers "callback(json)") and the carrier data-plan service (unicom.api.example). It is a billing
 * stand-in: it quotes prices and makes orders, but no order is ever paid (orders stay unpaid unless
 * a test marks one paid with {@link #markPaid}); the pay pages it serves end cancelled.
 */
public final class PayEndpoints {

    /** One order as the service keeps it. */
    public static final class Order {
        public final String id;
        public final String userId;
        public final String payway;
        public final int months;
        public boolean paid;

        Order(String id, String userId, String payway, int months) {
            this.id = id;
            this.userId = userId;
            this.payway = payway;
            this.months = months;
        }
    }

    private static final Map<String, Order> orders = new LinkedHashMap<>();
    /** Carrier plan orders reported by the app, by user id: "order" or "cancel". */
    private static final Map<String, String> planReports = new LinkedHashMap<>();
    private static long nextOrder;

    private PayEndpoints() {
    }

    public static void register() {
        reset();
        StubServer.route("pay.vendor.example", 80, "/phonepay/", PayEndpoints::phonepay);
        StubServer.route("unicom.api.example", 80, "/", PayEndpoints::unicom);
    }

    public static synchronized void reset() {
        orders.clear();
        planReports.clear();
        nextOrder = 1;
    }

    /** The price quoted for a number of months: 15 a month, a year 149. */
    static double price(int months) {
        return months == 12 ? 149.0 : 15.0 * months;
    }

    public static synchronized int orderCount() {
        return orders.size();
    }

    public static synchronized Order lastOrder() {
        Order last = null;
        for (Order o : orders.values()) {
            last = o;
        }
        return last;
    }

    /** Only a test marks an order paid. */
    public static synchronized void markPaid(String orderId) {
        orders.get(orderId).paid = true;
    }

    public static synchronized String planReport(String userId) {
        return planReports.get(userId);
    }

    private static StubServer.Response phonepay(StubServer.Request r) {
        synchronized (PayEndpoints.class) {
            Map<String, String> q = r.query;
            String op = r.path.substring("/phonepay/".length()).replace("/", "");
            String callback = q.getOrDefault("callback", "callback");
            try {
                JSONObject j = new JSONObject();
                switch (op) {
                    case "getprice": {
                        if ("1".equals(q.get("type"))) {
                            // type 1 asks for the upgrade info
                            j = upgradeQuote(q.getOrDefault("userid", ""));
                            break;
                        }
                        JSONObject prize = new JSONObject();
                        for (int m = 1; m <= 12; m++) {
                            prize.put(String.valueOf(m), price(m));
                        }
                        j.put("ret", 0).put("prize", prize).put("flag", 1).put("monthprice", 15)
                                .put("dismonthprice", 12).put("actpay", 0).put("discount", 0.8);
                        break;
                    }
                    case "upgrade": {
                        String userId = q.getOrDefault("userid", "");
                        if (userId.isEmpty() || "0".equals(userId) || q.containsKey("query") || q.getOrDefault("payway", "").isEmpty()) {
                            j = upgradeQuote(userId);
                        } else {
                            j = order(userId, q.get("payway"), Integer.parseInt(q.getOrDefault("ndays", "0")) / 30);
                        }
                        break;
                    }
                    case "order": {
                        String userId = q.getOrDefault("userid", "");
                        if (userId.isEmpty() || "0".equals(userId)) {
                            j.put("ret", 1).put("msg", "请先登录").put("userid", userId).put("orderid", "").put("ext", "");
                        } else {
                            j = order(userId, q.getOrDefault("payway", "safe"), Integer.parseInt(q.getOrDefault("month", "1")));
                        }
                        break;
                    }
                    case "activate":
                        // Activation codes are licences: this stand-in takes none.
                        j.put("ret", 1).put("msg", "激活码无效");
                        break;
                    case "wap":
                        // The pay page: no money is taken here; it ends cancelled.
                        return new StubServer.Response(200, "text/html; charset=utf-8",
                                ("<html><body>支付已取消<a href=\"http://pay.vendor.example/phonepay/result?orderamt=0&status=N&orderid="
                                        + q.getOrDefault("orderId", "") + "\">返回</a></body></html>").getBytes(
                                        java.nio.charset.StandardCharsets.UTF_8));
                    default:
                        return StubServer.Response.text(404, "no pay operation " + op);
                }
                return new StubServer.Response(200, "text/javascript; charset=utf-8",
                        (callback + "(" + j + ")").getBytes(java.nio.charset.StandardCharsets.UTF_8));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * The upgrade info: the days left of the user's membership (the account stand-in's expiry date)
     * at 0.5 a day; no upgrade without a user or without a membership.
     */
    private static JSONObject upgradeQuote(String userId) throws JSONException {
        if (userId.isEmpty() || "0".equals(userId)) {
            return new JSONObject().put("ret", 1).put("msg", "请先登录");
        }
        LoginEndpoints.Account account = LoginEndpoints.accountOfUser(Long.parseLong(userId));
        long days = account == null || account.vasType == 0 ? 0
                : ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(account.expireDate, DateTimeFormatter.BASIC_ISO_DATE));
        if (days <= 0) {
            return new JSONObject().put("ret", 1).put("msg", "无可升级订单");
        }
        return new JSONObject().put("ret", 0).put("price", days * 0.5).put("tdays", days).put("flag", 0).put("actpay", 0)
                .put("mdays", 0).put("mprice", 0.0).put("ndays", days).put("nprice", 0.5)
                .put("hdays", 0).put("hprice", 0.0);
    }

    private static JSONObject order(String userId, String payway, int months) throws JSONException {
        // order ids are 20 characters, as the pay pages cut them
        String id = String.format("20260101%012d", nextOrder++);
        orders.put(id, new Order(id, userId, payway, months));
        JSONObject j = new JSONObject().put("ret", 0).put("msg", "").put("userid", userId).put("orderid", id)
                .put("ext", "partner%3D%22stub%22%26out_trade_no%3D%22" + id + "%22%26total_fee%3D%22" + String.format(java.util.Locale.ROOT, "%.2f", price(months)) + "%22");
        if (!"safe".equals(payway)) {
            j.put("payurl", "http://pay.vendor.example/phonepay/wap?orderId=" + id);
        }
        return j;
    }

    private static StubServer.Response unicom(StubServer.Request r) {
        synchronized (PayEndpoints.class) {
            String op = r.path.substring(1);
            String userId = r.query.getOrDefault("userid", "");
            switch (op) {
                case "order":
                case "cancel":
                    if (userId.isEmpty() || "0".equals(userId)) {
                        return StubServer.Response.json("{\"result\":1}");
                    }
                    planReports.put(userId, op);
                    return StubServer.Response.json("{\"result\":0}");
                case "freeflow":
                    // The carrier gateway gives no free-flow address without an ordered plan.
                    return StubServer.Response.json("{\"result\":9007}");
                case "playrecord":
                    return StubServer.Response.json("{\"result\":0}");
                default:
                    return StubServer.Response.text(404, "no plan operation " + op);
            }
        }
    }
}
