/*
 * Pulls the resultStatus code and the memo out of an answer string by plain text search; the
 * answer is stored once and each getter searches it again.
 */
package com.cyvolio.cloud.alipay;

/** Reads the Alipay client's answer "resultStatus={code};memo={text};result={...}". */
public final class PayResultParser {

    private final String result;

    public PayResultParser(String result) {
        // A null answer becomes empty, so every lookup finds nothing rather than throwing.
        this.result = result == null ? "" : result;
    }

    /** The resultStatus code (9000 paid, 6001 cancelled ...), or -1 when there is none. */
    public int getResultCode() {
        String v = value("resultStatus");
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            // An absent key gives "", which fails to parse and so yields -1, as does any
            // non-numeric code.
            return -1;
        }
    }

    public String getMemo() {
        return value("memo");
    }

    private String value(String key) {
        int at = result.indexOf(key + "={");
        if (at < 0) {
            return "";
        }
        // Skips the key and its "={": for "memo={x}" found at 0, start is 4+2=6; the value runs to
        // the first following '}'.
        int start = at + key.length() + 2;
        int end = result.indexOf('}', start);
        return end < 0 ? "" : result.substring(start, end);
    }
}
