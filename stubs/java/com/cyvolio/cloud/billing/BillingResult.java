package com.cyvolio.cloud.billing;

/**
 * Stand-in for the billing service's answer to a charge: seconds of paid play left, and of extra
 * (gift) play left.
 */
public class BillingResult {
    public final long timeLeft;
    public final long extraTimeLeft;

    public BillingResult(long timeLeft, long extraTimeLeft) {
        this.timeLeft = timeLeft;
        this.extraTimeLeft = extraTimeLeft;
    }
}
