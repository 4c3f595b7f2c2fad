package com.cyvolio.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The video home page's recommendations (pad.i.vod.video.example
 * /mobile/android/index/recommend.json): the top posters kept here (tests add them), answered
 * as the home task reads them, with no movie groups; nothing is published until a poster is added.
 */
public final class VideoHomeEndpoints {

    private static final JSONArray top = new JSONArray();

    private VideoHomeEndpoints() {
    }

    public static void register() {
        StubServer.route("pad.i.vod.video.example", 80, "/mobile/android/index/recommend.json", r -> {
            synchronized (VideoHomeEndpoints.class) {
                if (top.length() == 0) {
                    return StubServer.Response.text(404, "no recommendations published");
                }
                try {
                    return StubServer.Response.json(new JSONObject()
                            .put("toprecommendlist", top).put("movielist", new JSONArray()).toString());
                } catch (JSONException e) {
                    return StubServer.Response.text(500, e.getMessage());
                }
            }
        });
    }

    /** A top poster: action 0 opens the movie's detail page, 1 opens the page at url. */
    public static synchronized void addTop(String movieId, String title, int action, String url) {
        try {
            top.put(new JSONObject().put("movieid", movieId).put("title", title)
                    .put("actiontype", action).put("actionurl", url));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
