package com.cyvolio.video.support.manager;

/**
 * Fixed values the video protocol sends with requests.
 */
public final class ConstantManager {

    private ConstantManager() {
    }

    /** The product's id at the account and feedback services. */
    public static final int PRODUCT_ID = 37;
    /** Business type of lottery and trial-days requests. */
    public static final int BUSINESS_TYPE = 37;
    /** Business id of play-record requests. */
    public static int businessId = 37;
    /** Operation id sent as header or cookie to the cloud-play services. */
    public static int operationId = 37;
    /** Client version reported in statistics. */
    public static final String CLIENT_VERSION = "3.0";
}
