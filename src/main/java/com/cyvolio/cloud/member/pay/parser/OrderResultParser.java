package com.cyvolio.cloud.member.pay.parser;

import android.app.Activity;

/**
 * Checks the secure-pay client's answer "resultStatus={..};memo={..};result={..}": a status of 9000
 * counts only when its result says success="true". {@link #check()} is 1 for an answer that claims
 * payment without that, else 0.
 */
public final class OrderResultParser {

    private final String result;

    public OrderResultParser(String result, Activity activity) {
        this.result = result == null ? "" : result;
    }

    public int check() {
        String status = value("resultStatus");
        if (!"9000".equals(status)) {
            return 0;
        }
        return value("result").contains("success=\"true\"") ? 0 : 1;
    }

    private String value(String key) {
        int at = result.indexOf(key + "={");
        if (at < 0) {
            return "";
        }
        int start = at + key.length() + 2;
        int end = result.lastIndexOf('}');
        if (!"result".equals(key)) {
            end = result.indexOf('}', start);
        }
        return end < start ? "" : result.substring(start, end);
    }
}
