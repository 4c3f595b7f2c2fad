package com.cyvolio.cloud.alipay;

/** The merchant's signing key for Alipay orders; the app ships none (the server signs orders). */
public final class PayConfig {
    public static final String PRIVATE_KEY = "";

    private PayConfig() {
    }
}
