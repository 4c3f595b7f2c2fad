package com.cyvolio.cloud.model.protocol.report;

/** Reports a paid membership order (result 0) with its day count, pay way and kind of purchase. */
public final class PayReporter {

    private PayReporter() {
    }

    public static void reportPaySuccess(int result, int orderKey, int way, int payStyle) {
        StatReporter.send("pay_success", result, orderKey, way, payStyle);
    }
}
