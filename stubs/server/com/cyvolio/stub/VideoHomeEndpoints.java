package com.cyvolio.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The video home page's recommendations (pad.i.vod.video.example
 * /mobile/android/index/recommend.json): the top posters and movie groups kept here (tests add
 * them), answered as the home task reads them; nothing is published until a poster is added.
 */
public final class VideoHomeEndpoints {

    private static final JSONArray top = new JSONArray();
    private static final JSONArray groups = new JSONArray();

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
                            .put("toprecommendlist", top).put("movielist", groups).toString());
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

    /**
     * A movie group of one tab (titled as the group) listing the movies given as id, title pairs:
     * displaytype 2 shows it in the short style; type "custom" has no more link.
     */
    public static synchronized void addGroup(String type, int displaytype, String title, String... movies) {
        try {
            JSONArray list = new JSONArray();
            for (int i = 0; i + 1 < movies.length; i += 2) {
                list.put(new JSONObject().put("movieid", movies[i]).put("title", movies[i + 1]));
            }
            groups.put(new JSONObject().put("type", type).put("displaytype", displaytype).put("title", title)
                    .put("submovielist", new JSONArray().put(new JSONObject().put("title", title).put("list", list))));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
