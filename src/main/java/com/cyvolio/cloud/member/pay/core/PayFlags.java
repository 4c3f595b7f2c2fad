package com.cyvolio.cloud.member.pay.core;

/** Set when a payment went through: pages that show the member's state read it and draw again. */
public final class PayFlags {
    public static volatile boolean needRefresh;

    private PayFlags() {
    }
}
