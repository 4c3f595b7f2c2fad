package com.cyvolio.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The promotion services, with their own state. The activation-code service
 * (verify.m.assistant.example/cgi-bin/get_member) hands each device (its peer id, "c") one code of
 * the running code campaign and gives the same code when asked again; the free-traffic service
 * (verify.example/cgi-bin/get_flow) lets each user ("f") claim the running campaign's traffic once
 * (code 0; -2 already claimed, -1 no campaign); the promotion list (m.assistant.example/jobs/list.json)
 * answers the promotions running, newest first.
 */
public final class PromotionEndpoints {
    private static String codePrefix;
    private static int codeType;
    private static String codePeriod;
    private static final Map<String, String> codes = new HashMap<>();
    private static int flowKb;
    private static String flowExpiry;
    private static final Set<String> claimed = new HashSet<>();
    private static final List<String[]> promotions = new ArrayList<>();

    private PromotionEndpoints() {
    }

    public static void register() {
        reset();
        StubServer.route("verify.m.assistant.example", 80, "/cgi-bin/get_member", PromotionEndpoints::code);
        StubServer.route("verify.example", 80, "/cgi-bin/get_flow", PromotionEndpoints::flow);
        StubServer.route("m.assistant.example", 80, "/jobs/list.json", PromotionEndpoints::list);
    }

    public static synchronized void reset() {
        codePrefix = null;
        codes.clear();
        flowExpiry = null;
        claimed.clear();
        promotions.clear();
    }

    /** A code campaign runs: codes of the type (1 VIP ... 4) named by prefix, usable until period. */
    public static synchronized void startCodeCampaign(String prefix, int type, String period) {
        codePrefix = prefix;
        codeType = type;
        codePeriod = period;
    }

    /** A free-traffic campaign runs: each user may claim kb of traffic, usable until expiry. */
    public static synchronized void startFlowCampaign(int kb, String expiry) {
        flowKb = kb;
        flowExpiry = expiry;
    }

    /** A promotion is announced in the list (text, its page, the app page to open, its type). */
    public static synchronized void announce(String text, String url, String targetPage, String type) {
        promotions.add(0, new String[] {text, url, targetPage, type});
    }

    private static synchronized StubServer.Response code(StubServer.Request request) throws IOException {
        String device = request.query.getOrDefault("c", "");
        try {
            if (codePrefix == null || device.isEmpty()) {
                return StubServer.Response.json(new JSONObject().put("a", "").put("d", 1).toString());
            }
            String code = codes.get(device);
            if (code == null) {
                code = String.format("%08d", 10000000 + codes.size() * 7919);
                codes.put(device, code);
            }
            return StubServer.Response.json(new JSONObject().put("a", code).put("b", "").put("c", codePeriod)
                    .put("d", 0).put("e", codeType).put("f", codePrefix).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static synchronized StubServer.Response flow(StubServer.Request request) throws IOException {
        String user = request.query.getOrDefault("f", "");
        try {
            JSONObject answer = new JSONObject();
            if (flowExpiry == null) {
                answer.put("c", "-1").put("a", 0).put("b", "");
            } else if (user.isEmpty() || !claimed.add(user)) {
                answer.put("c", "-2").put("a", 0).put("b", "");
            } else {
                answer.put("c", "0").put("a", flowKb).put("b", flowExpiry);
            }
            return StubServer.Response.json(answer.toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static synchronized StubServer.Response list(StubServer.Request request) throws IOException {
        try {
            JSONArray list = new JSONArray();
            for (String[] p : promotions) {
                list.put(new JSONObject().put("text", p[0]).put("url", p[1]).put("targetPage", p[2])
                        .put("promotionType", p[3]));
            }
            return StubServer.Response.json(new JSONObject().put("list", list).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
