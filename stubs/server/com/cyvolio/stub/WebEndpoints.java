package com.cyvolio.stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A plain stand-in for the ad statistics host (adstat.example): it keeps the reported
 * events (action and ad id) for tests and answers each with an empty 200.
 */
public final class WebEndpoints {

    private static final List<Map<String, String>> adReports = new ArrayList<>();

    private WebEndpoints() {
    }

    public static void register() {
        StubServer.route("adstat.example", 80, "/report", r -> {
            synchronized (WebEndpoints.class) {
                adReports.add(r.query);
            }
            return StubServer.Response.text(200, "");
        });
    }

    public static synchronized List<Map<String, String>> adReports() {
        return new ArrayList<>(adReports);
    }
}
