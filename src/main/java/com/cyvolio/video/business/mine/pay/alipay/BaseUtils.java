/*
 * Parses the payment app's result text by scanning from each "={" to the next "}".
 */
package com.cyvolio.video.business.mine.pay.alipay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the payment app's result text, "key={value};key={value}", into a JSON object (numbers
 * as numbers).
 */
public final class BaseUtils {

    private BaseUtils() {
    }

    public static JSONObject toJsonObject(String result) {
        JSONObject o = new JSONObject();
        if (result == null) {
            return o;
        }
        int i = 0;
        try {
            while (i < result.length()) {
                // For "resultStatus={9000};memo={}", the first key is "resultStatus" and 9000 is
                // stored as a long. Scanning then resumes after the "}", so the next key text is
                // ";memo", whose semicolon is stripped, and its empty value is stored as "". Text
                // without "={" or a closing "}" ends the scan.
                int eq = result.indexOf("={", i);
                if (eq < 0) {
                    break;
                }
                int end = result.indexOf('}', eq);
                if (end < 0) {
                    break;
                }
                String key = result.substring(i, eq).replace(";", "").trim();
                String value = result.substring(eq + 2, end);
                if (value.matches("-?\\d+")) {
                    o.put(key, Long.parseLong(value));
                } else {
                    o.put(key, value);
                }
                i = end + 1;
            }
        } catch (JSONException e) {
            // Any JSONException from put is rethrown unchecked.
            throw new IllegalArgumentException(e);
        }
        return o;
    }
}
