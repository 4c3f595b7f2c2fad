/*
 * Lazily created singleton that caches price data; fetchPrice starts a price request only when
 * none is running, because request stays set until PayManagerCallback clears it on the result.
 */
package com.cyvolio.cloud.member.pay.price;

public final class PayManager {
    private static PayManager instance = null;
    PaymentRequest request;
    
    private PaymentCallback callback = new PayManagerCallback(this);
    public boolean flagOn;
    public int monthPrice;
    public int disMonthPrice;
    boolean loaded = false;
    
    private PayManager() {}
    
    public static PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }
    
    public final void fetchPrice() {
        if (request == null) {
            request = new PaymentRequest(false);
            request.requestPrice("", callback, null);
        }
    }
}
