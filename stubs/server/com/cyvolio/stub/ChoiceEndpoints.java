package com.cyvolio.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The choice page's portal (m.mediaportal.example): the carousel of banners
 * (/appconfig/carousel) and the subjects with their resources (/topic_xml_v1/tj_list/choiceness_lm).
 * It keeps the banners and subjects the portal publishes (tests add them) and lists them in the
 * order they were added. /img/ serves the pictures it names as a plain placeholder.
 */
public final class ChoiceEndpoints {
    private static final List<JSONObject> banners = new ArrayList<>();
    private static final List<JSONObject> subjects = new ArrayList<>();

    private ChoiceEndpoints() {
    }

    public static void register() {
        reset();
        StubServer.route("m.mediaportal.example", 80, "/appconfig/carousel", ChoiceEndpoints::carousel);
        StubServer.route("m.mediaportal.example", 80, "/topic_xml_v1/tj_list/choiceness_lm", ChoiceEndpoints::subjects);
        StubServer.route("m.mediaportal.example", 80, "/img/", ChannelEndpoints::picture);
    }

    public static synchronized void reset() {
        banners.clear();
        subjects.clear();
    }

    /** Publishes a banner that opens a page ("detailpage" or "browser"). */
    public static synchronized void addBanner(String id, String type, String title, String pageUrl) {
        try {
            banners.add(new JSONObject().put("id", id).put("type", type).put("title", title)
                    .put("img", "http://m.mediaportal.example/img/banner" + id + ".png").put("detailurl", pageUrl));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Publishes a subject with its resources (names). */
    public static synchronized void addSubject(String title, String... resources) {
        try {
            int n = subjects.size();
            JSONArray res = new JSONArray();
            for (int i = 0; i < resources.length; i++) {
                res.put(new JSONObject().put("name", resources[i])
                        .put("detailurl", "http://m.mediaportal.example/v2/detail/" + n + "_" + i + ".html")
                        .put("img", "http://m.mediaportal.example/img/" + n + "_" + i + ".png"));
            }
            subjects.add(new JSONObject().put("title", title)
                    .put("poster", "http://m.mediaportal.example/img/subject" + n + ".png")
                    .put("subjecturl", "http://m.mediaportal.example/v2/detail/detail_topic.html?id=" + n)
                    .put("res", res));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static synchronized StubServer.Response carousel(StubServer.Request request) throws IOException {
        try {
            return StubServer.Response.json(new JSONObject().put("pics", new JSONArray(banners)).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static synchronized StubServer.Response subjects(StubServer.Request request) throws IOException {
        try {
            return StubServer.Response.json(new JSONObject().put("subjects", new JSONArray(subjects)).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
