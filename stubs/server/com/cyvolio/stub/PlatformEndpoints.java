package com.cyvolio.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The statistics batch collector (stats.example:9001/cgi-bin/pgv_batch) and the error and
 * crash report collector (bugreport.example/cgi-bin/error_report). Each keeps what it received; a
 * batch that is not {"stat":[{"content":..}]} is refused with 400.
 */
public final class PlatformEndpoints {
    /** One error report as received: its header fields and body. */
    public static final class Report {
        public final Map<String, String> fields;
        public final String body;

        Report(Map<String, String> fields, String body) {
            this.fields = fields;
            this.body = body;
        }
    }

    private static final List<String> stats = new ArrayList<>();
    private static final List<Report> reports = new ArrayList<>();

    private PlatformEndpoints() {
    }

    public static void register() {
        StubServer.route("stats.example", 9001, "/cgi-bin/pgv_batch", PlatformEndpoints::stat);
        StubServer.route("bugreport.example", 80, "/cgi-bin/error_report", PlatformEndpoints::report);
    }

    public static synchronized List<String> stats() {
        return new ArrayList<>(stats);
    }

    public static synchronized List<Report> reports() {
        return new ArrayList<>(reports);
    }

    public static synchronized void reset() {
        stats.clear();
        reports.clear();
    }

    private static StubServer.Response stat(StubServer.Request r) {
        try {
            JSONArray list = new JSONObject(r.bodyText()).getJSONArray("stat");
            synchronized (PlatformEndpoints.class) {
                for (int i = 0; i < list.length(); i++) {
                    stats.add(list.getJSONObject(i).getString("content"));
                }
            }
            return StubServer.Response.text(200, "ok");
        } catch (JSONException e) {
            return StubServer.Response.text(400, "bad batch");
        }
    }

    private static StubServer.Response report(StubServer.Request r) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (Map.Entry<String, String> h : r.headers.entrySet()) {
            fields.put(h.getKey(), h.getValue());
        }
        synchronized (PlatformEndpoints.class) {
            reports.add(new Report(fields, new String(r.body, StandardCharsets.UTF_8)));
        }
        return StubServer.Response.text(200, "ok");
    }
}
