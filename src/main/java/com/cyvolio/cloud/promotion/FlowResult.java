package com.cyvolio.cloud.promotion;

/**
 * The answer to a free-traffic claim: code 0 claimed (flowKb of traffic, until expireDate), -1 or
 * -2 refused, -3 busy (ask again after delay ms), other codes failed.
 */
final class FlowResult {
    final int code;
    final int flowKb;
    final String expireDate;
    final long delay;
    final String message;

    FlowResult(int code, int flowKb, String expireDate, long delay, String message) {
        this.code = code;
        this.flowKb = flowKb;
        this.expireDate = expireDate;
        this.delay = delay;
        this.message = message;
    }
}
