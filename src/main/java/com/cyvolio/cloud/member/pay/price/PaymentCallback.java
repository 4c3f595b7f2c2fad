/*
 * Receives a parsed result, its request type and an error code, which is 0 on success.
 */
package com.cyvolio.cloud.member.pay.price;

public interface PaymentCallback {
    public abstract void onResult(Object obj, int urlType, int errorCode);
}
