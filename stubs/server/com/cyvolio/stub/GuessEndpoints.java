package com.cyvolio.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The guess-you-like service (m.mediahub.example/cgi-bin/GuessList, a JSON body). It keeps
 * a catalogue of picks (tests add them) and the picks each device swiped away ("hateid"); a
 * request gets the next two pages (18) of picks it has not swiped away and is not showing
 * ("curid"), going on from where the device's last answer ended and round again at the end.
 */
public final class GuessEndpoints {
    static final int ANSWER_SIZE = 18;
    private static final List<String[]> catalogue = new ArrayList<>();
    private static final Map<String, Set<String>> hated = new LinkedHashMap<>();
    private static final Map<String, Integer> next = new LinkedHashMap<>();

    private GuessEndpoints() {
    }

    public static void register() {
        reset();
        StubServer.route("m.mediahub.example", 80, "/cgi-bin/GuessList", GuessEndpoints::guess);
    }

    public static synchronized void reset() {
        catalogue.clear();
        hated.clear();
        next.clear();
    }

    /** Adds a pick: its id and title (its picture and page are named after the id). */
    public static synchronized void addPick(String id, String title) {
        catalogue.add(new String[] {id, title});
    }

    /** The picks a device swiped away. */
    public static synchronized Set<String> swipedAway(String imei) {
        return new HashSet<>(hated.getOrDefault(imei, new HashSet<>()));
    }

    private static synchronized StubServer.Response guess(StubServer.Request request) throws IOException {
        try {
            JSONObject body = new JSONObject(request.bodyText());
            String device = body.optString("imei");
            Set<String> away = hated.computeIfAbsent(device, k -> new HashSet<>());
            away.addAll(ids(body.optString("hateid")));
            Set<String> showing = new HashSet<>(ids(body.optString("curid")));
            JSONArray list = new JSONArray();
            int start = next.getOrDefault(device, 0);
            int i = 0;
            for (; i < catalogue.size() && list.length() < ANSWER_SIZE; i++) {
                String[] pick = catalogue.get((start + i) % catalogue.size());
                if (away.contains(pick[0]) || showing.contains(pick[0])) {
                    continue;
                }
                list.put(new JSONObject().put("id", pick[0]).put("title", pick[1])
                        .put("image_url", "http://m.mediahub.example/pic/guess" + pick[0] + ".png")
                        .put("detail", pick[1]).put("url", "http://m.mediahub.example/detail/" + pick[0] + ".html")
                        .put("package_name", ""));
            }
            if (!catalogue.isEmpty()) {
                next.put(device, (start + i) % catalogue.size());
            }
            return StubServer.Response.json(new JSONObject().put("show_num", String.valueOf(list.length()))
                    .put("list", list).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static List<String> ids(String joined) {
        List<String> out = new ArrayList<>();
        if (joined != null && !joined.isEmpty()) {
            for (String id : Arrays.asList(joined.split(","))) {
                if (!id.isEmpty()) {
                    out.add(id);
                }
            }
        }
        return out;
    }
}
