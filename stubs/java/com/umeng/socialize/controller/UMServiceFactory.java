/*
 * Stand-in for the Umeng social share SDK (another program's service, not served): it keeps what
 * the app sets up to share and answers as the app's callers expect. Nothing is sent anywhere.
 */
package com.umeng.socialize.controller;

import java.util.ArrayList;
import java.util.List;

/** Makes share services and keeps the ones whose share panel was opened. */
public final class UMServiceFactory {
    private static final List<UMSocialService> OPENED = new ArrayList<UMSocialService>();

    private UMServiceFactory() {
    }

    public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
        return new UMSocialService(descriptor, type);
    }

    static synchronized void opened(UMSocialService service) {
        OPENED.add(service);
    }

    /** The services whose share panel was opened, oldest first. */
    public static synchronized List<UMSocialService> openedServices() {
        return new ArrayList<UMSocialService>(OPENED);
    }
}
