package com.cyvolio.stub;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part bc: stand-ins for the media library the detail pages read (media.lib.example) and the
 * play-record service they keep favourites in (api.records.example:8080).
 * <ul>
 * <li>/movie/detail?movieid=: a movie of the catalogue (rtn 1 when it has none of that id).</li>
 * <li>/movie/playlist?movieid=&amp;source=: its episodes on one source (the first when source is
 * empty) with the sources it has (site_list).</li>
 * <li>/movie/relations?movieid=&amp;count=: up to count other movies of the same type.</li>
 * <li>/movie/download?movieid=&amp;submovieid=&amp;resolution=: the file of an episode, put on the
 * dl.example file host (its bytes are the episode's size in zeros); the original (PN) is twice
 * the size of the others.</li>
 * <li>/play/SUBMOVIEID (an episode's referer): the episode's play page, its file (put on the
 * dl.example file host as for /movie/download) in a video element; 404 for an episode it lacks.</li>
 * <li>api.records.example:8080/add_fav_rec (POST {"records":[...]}) and /query_movie_status?movieid=:
 * each user's favourites (by userid; a movie's favourite posted without its name is named after the
 * catalogue's title), answered with code 0 (1001 without a user); a movie's status also carries the
 * user's play record of it (report_play_rec).</li>
 * <li>api.records.example:8080/query_fav_rec_page?pageindex=&amp;pagesize= and /delete_fav_rec (POST
 * {"records":[...]}): a page of the user's favourites, newest first; removing some.</li>
 * <li>api.records.example:8080/report_play_rec (POST {"records":[...]}), /query_play_rec_page?pageindex=&amp;pagesize=
 * and /delete_play_rec (POST {"records":[...]}): each user's play records, one per movie, link or torrent file (a web
 * record named after its movie and episode in the video media library, VideoPlayEndpoints), last played first; removing some.</li>
 * <li>data.engine.example/video/detail?resourceid=&amp;type=: a shared video's details and episodes
 * (addSharedVideo); /vod/playurl?gcid=&amp;cid=&amp;size=&amp;name=: the cloud-play copies of one of
 * its files, at P320, P480 and P720, put on the dl.example file host (P480 is the file's own size,
 * P320 half of it, P720 one and a half times).</li>
 * </ul>
 * Tests fill the catalogue with addMovie / addEpisode / addSharedVideo.
 */
public final class MediaLibEndpoints {

    private static final Map<String, JSONObject> MOVIES = new LinkedHashMap<>();
    /** movieid -> source -> episodes */
    private static final Map<String, Map<String, List<JSONObject>>> EPISODES = new LinkedHashMap<>();
    /** resourceid -> shared video details */
    private static final Map<String, JSONObject> SHARED = new LinkedHashMap<>();
    /** userid -> movieid -> favourite record */
    private static final Map<String, Map<String, JSONObject>> FAVOURITES = new LinkedHashMap<>();
    /** userid -> video -> play record, last played last */
    private static final Map<String, Map<String, JSONObject>> PLAYS = new LinkedHashMap<>();

    private MediaLibEndpoints() {
    }

    public static void register() {
        StubServer.route("media.lib.example", 80, "/movie/detail", json(MediaLibEndpoints::detail));
        StubServer.route("media.lib.example", 80, "/movie/playlist", json(MediaLibEndpoints::playList));
        StubServer.route("media.lib.example", 80, "/movie/relations", json(MediaLibEndpoints::relations));
        StubServer.route("media.lib.example", 80, "/movie/download", json(MediaLibEndpoints::download));
        StubServer.route("media.lib.example", 80, "/play/", MediaLibEndpoints::playPage);
        StubServer.route("data.engine.example", 80, "/video/detail", json(MediaLibEndpoints::sharedVideo));
        StubServer.route("data.engine.example", 80, "/vod/playurl", json(MediaLibEndpoints::playUrls));
        StubServer.route("api.records.example", 8080, "/add_fav_rec", json(MediaLibEndpoints::addFavourite));
        StubServer.route("api.records.example", 8080, "/query_movie_status", json(MediaLibEndpoints::movieStatus));
        StubServer.route("api.records.example", 8080, "/query_fav_rec_page", json(MediaLibEndpoints::favouritePage));
        StubServer.route("api.records.example", 8080, "/delete_fav_rec", json(r -> deleteRecords(FAVOURITES, MediaLibEndpoints::favouriteKey, r)));
        StubServer.route("api.records.example", 8080, "/report_play_rec", json(MediaLibEndpoints::reportPlays));
        StubServer.route("api.records.example", 8080, "/query_play_rec_page", json(MediaLibEndpoints::playRecordPage));
        StubServer.route("api.records.example", 8080, "/delete_play_rec", json(r -> deleteRecords(PLAYS, MediaLibEndpoints::playKey, r)));
    }

    private interface JsonEndpoint {
        StubServer.Response handle(StubServer.Request request) throws JSONException;
    }

    private static StubServer.Endpoint json(JsonEndpoint endpoint) {
        return request -> {
            try {
                return endpoint.handle(request);
            } catch (JSONException e) {
                throw new java.io.IOException(e);
            }
        };
    }

    public static synchronized void reset() {
        MOVIES.clear();
        EPISODES.clear();
        FAVOURITES.clear();
        PLAYS.clear();
        SHARED.clear();
    }

    /** A shared video with episodes of these sizes (one for a movie); episode i's ids are resourceid_i. */
    public static synchronized void addSharedVideo(String resourceId, String fileName, String actors, String year,
            String genre, int rating, int... sizes) {
        try {
            JSONArray episodes = new JSONArray();
            for (int i = 0; i < sizes.length; i++) {
                episodes.put(new JSONObject().put("number", i + 1).put("gcid", resourceId + "_g" + (i + 1))
                        .put("cid", resourceId + "_c" + (i + 1)).put("filesize", sizes[i]));
            }
            SHARED.put(resourceId, new JSONObject().put("filename", fileName).put("actors", actors).put("year", year)
                    .put("genre", genre).put("introduction", fileName + "的简介").put("rating", String.valueOf(rating))
                    .put("poster", "").put("episodes", episodes));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Puts a movie in the catalogue. */
    public static synchronized void addMovie(String movieid, String title, String type, String director,
            String actor, String year, String intro, double score) {
        try {
            MOVIES.put(movieid, new JSONObject().put("movieid", movieid).put("title", title).put("type", type)
                    .put("director", director).put("actor", actor).put("year", year).put("genres", "剧情")
                    .put("intro", intro).put("poster", "").put("douban_score", score));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Adds an episode of a movie on a source (site); size is its file's bytes at usual quality. */
    public static synchronized void addEpisode(String movieid, String source, String submovieid, String title,
            String date, int size) {
        try {
            EPISODES.computeIfAbsent(movieid, k -> new LinkedHashMap<>()).computeIfAbsent(source,
                    k -> new ArrayList<>()).add(new JSONObject().put("submovieid", submovieid)
                            .put("episode_title", title).put("episode", title).put("date", date)
                            .put("year", date == null ? "" : date.substring(0, 4)).put("source", source)
                            .put("referer", "http://media.lib.example/play/" + submovieid).put("size", size));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The catalogue's movies, in the order added (the channel lists read them, ChannelListEndpoints). */
    static synchronized List<JSONObject> movies() {
        return new ArrayList<>(MOVIES.values());
    }

    public static synchronized boolean isFavourite(long userId, String movieid) {
        return FAVOURITES.getOrDefault(String.valueOf(userId), new LinkedHashMap<>()).containsKey(movieid);
    }

    private static synchronized StubServer.Response detail(StubServer.Request r) throws JSONException {
        JSONObject movie = MOVIES.get(r.query.get("movieid"));
        if (movie == null) {
            return StubServer.Response.json(new JSONObject().put("rtn", 1).toString());
        }
        return StubServer.Response.json(new JSONObject(movie.toString()).put("rtn", 0).toString());
    }

    private static synchronized StubServer.Response playList(StubServer.Request r) throws JSONException {
        String movieid = r.query.get("movieid");
        Map<String, List<JSONObject>> sources = EPISODES.get(movieid);
        if (!MOVIES.containsKey(movieid) || sources == null || sources.isEmpty()) {
            return StubServer.Response.json(new JSONObject().put("rtn", 1).toString());
        }
        String source = r.query.get("source");
        if (source == null || !sources.containsKey(source)) {
            source = sources.keySet().iterator().next();
        }
        JSONArray sites = new JSONArray();
        for (String s : sources.keySet()) {
            sites.put(new JSONObject().put("source", s).put("name", s).put("site_logo", ""));
        }
        return StubServer.Response.json(new JSONObject().put("rtn", 0).put("type", MOVIES.get(movieid).get("type"))
                .put("source", source).put("site_list", sites).put("episode_list", new JSONArray(sources.get(source)))
                .toString());
    }

    private static synchronized StubServer.Response relations(StubServer.Request r) throws JSONException {
        JSONObject movie = MOVIES.get(r.query.get("movieid"));
        if (movie == null) {
            return StubServer.Response.json(new JSONObject().put("rtn", 1).toString());
        }
        int count = Integer.parseInt(r.query.getOrDefault("count", "8"));
        JSONArray list = new JSONArray();
        for (JSONObject other : MOVIES.values()) {
            if (list.length() < count && other != movie && other.get("type").equals(movie.get("type"))) {
                list.put(other);
            }
        }
        return StubServer.Response.json(new JSONObject().put("rtn", 0).put("relations", list).toString());
    }

    private static StubServer.Response download(StubServer.Request r) throws JSONException {
        JSONObject episode = null;
        synchronized (MediaLibEndpoints.class) {
            for (List<JSONObject> list : EPISODES.getOrDefault(r.query.get("movieid"), new LinkedHashMap<>())
                    .values()) {
                for (JSONObject e : list) {
                    if (e.getString("submovieid").equals(r.query.get("submovieid"))) {
                        episode = e;
                    }
                }
            }
        }
        if (episode == null) {
            return StubServer.Response.json(new JSONObject().put("rtn", 1).toString());
        }
        String resolution = r.query.getOrDefault("resolution", "");
        int size = episode.getInt("size") * ("PN".equals(resolution) ? 2 : 1);
        String name = episode.getString("submovieid") + (resolution.isEmpty() ? "" : "_" + resolution) + ".mp4";
        String url = DownloadEndpoints.addFile(name, new byte[size]);
        return StubServer.Response.json(new JSONObject().put("rtn", 0).put("url", url).put("name", name)
                .put("size", size).put("cid", "").put("gcid", "").toString());
    }

    private static StubServer.Response playPage(StubServer.Request r) {
        String submovieid = r.path.substring("/play/".length());
        int size = -1;
        synchronized (MediaLibEndpoints.class) {
            for (Map<String, List<JSONObject>> sources : EPISODES.values()) {
                for (List<JSONObject> list : sources.values()) {
                    for (JSONObject e : list) {
                        size = e.optString("submovieid").equals(submovieid) ? e.optInt("size") : size;
                    }
                }
            }
        }
        if (size < 0) {
            return StubServer.Response.text(404, "no episode " + submovieid);
        }
        String url = DownloadEndpoints.addFile(submovieid + ".mp4", new byte[size]);
        return new StubServer.Response(200, "text/html; charset=utf-8",
                ("<html><body><video src=\"" + url + "\"></video></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static synchronized StubServer.Response sharedVideo(StubServer.Request r) throws JSONException {
        JSONObject video = SHARED.get(r.query.get("resourceid"));
        if (video == null) {
            return StubServer.Response.json(new JSONObject().put("rtn", 1).toString());
        }
        return StubServer.Response.json(new JSONObject().put("rtn", 0).put("detail", video).toString());
    }

    private static StubServer.Response playUrls(StubServer.Request r) throws JSONException {
        String gcid = r.query.get("gcid");
        long size = Long.parseLong(r.query.getOrDefault("size", "0"));
        if (gcid == null || size <= 0) {
            return StubServer.Response.json(new JSONObject().put("rtn", 1).toString());
        }
        JSONArray items = new JSONArray();
        String[] resolutions = { "P320", "P480", "P720" };
        long[] sizes = { size / 2, size, size * 3 / 2 };
        for (int i = 0; i < resolutions.length; i++) {
            String name = gcid + "_" + resolutions[i] + ".mp4";
            String url = DownloadEndpoints.addFile(name, new byte[(int) sizes[i]]);
            items.put(new JSONObject().put("resolution", resolutions[i]).put("name", name).put("size", sizes[i])
                    .put("cid", r.query.get("cid")).put("gcid", gcid).put("url", url));
        }
        return StubServer.Response.json(new JSONObject().put("rtn", 0).put("items", items).toString());
    }

    private static synchronized StubServer.Response addFavourite(StubServer.Request r) throws JSONException {
        String user = r.query.get("userid");
        if (user == null || "0".equals(user)) {
            return StubServer.Response.json(new JSONObject().put("code", 1001).toString());
        }
        JSONArray records = new JSONObject(r.bodyText()).getJSONArray("records");
        for (int i = 0; i < records.length(); i++) {
            JSONObject rec = records.getJSONObject(i);
            JSONObject movie = MOVIES.get(rec.optString("movieid"));
            if ("web".equals(rec.optString("type")) && !rec.has("moviename") && movie != null) {
                rec.put("moviename", movie.getString("title"));
            }
            FAVOURITES.computeIfAbsent(user, k -> new LinkedHashMap<>()).put(favouriteKey(rec), rec);
        }
        return StubServer.Response.json(new JSONObject().put("code", 0).toString());
    }

    /** A web favourite is its movie; a link or BT favourite is its address or info hash. */
    private static String favouriteKey(JSONObject rec) {
        return rec.optString("movieid", rec.optString("url", rec.optString("hashid")));
    }

    /** A page of the user's favourites, newest last added first (pageindex from 0). */
    private static synchronized StubServer.Response favouritePage(StubServer.Request r) throws JSONException {
        String user = r.query.get("userid");
        if (user == null || "0".equals(user)) {
            return StubServer.Response.json(new JSONObject().put("code", 1001).toString());
        }
        return StubServer.Response.json(new JSONObject().put("code", 0).put("info", "")
                .put("size", FAVOURITES.getOrDefault(user, new LinkedHashMap<>()).size())
                .put("records", newestFirstPage(FAVOURITES, user, r)).toString());
    }

    /** The user's records in store, newest first, at the page asked (pageindex from 0, as the app counts its pages; pagesize). */
    private static JSONArray newestFirstPage(Map<String, Map<String, JSONObject>> store, String user, StubServer.Request r) {
        List<JSONObject> all = new ArrayList<>(store.getOrDefault(user, new LinkedHashMap<>()).values());
        java.util.Collections.reverse(all);
        int index = Integer.parseInt(r.query.getOrDefault("pageindex", "0"));
        int size = Integer.parseInt(r.query.getOrDefault("pagesize", "30"));
        JSONArray page = new JSONArray();
        for (int i = index * size; i < Math.min(all.size(), (index + 1) * size); i++) {
            page.put(all.get(i));
        }
        return page;
    }

    /** Keeps the records played; a video played again replaces its record. */
    private static synchronized StubServer.Response reportPlays(StubServer.Request r) throws JSONException {
        String user = r.query.get("userid");
        if (user == null || "0".equals(user)) {
            return StubServer.Response.json(new JSONObject().put("code", 1001).toString());
        }
        JSONArray records = new JSONObject(r.bodyText()).getJSONArray("records");
        for (int i = 0; i < records.length(); i++) {
            JSONObject rec = records.getJSONObject(i);
            String[] names = VideoPlayEndpoints.names(rec.optString("movieid"), rec.optString("submovieid"));
            String type = rec.optString("type");
            if ("web".equals(type) && names[0] != null) {
                rec.put("moviename", names[0]).put("episodes", names[1] == null ? "" : names[1]);
            }
            String key = playKey(rec);
            PLAYS.computeIfAbsent(user, k -> new LinkedHashMap<>()).remove(key);
            PLAYS.get(user).put(key, rec);
        }
        return StubServer.Response.json(new JSONObject().put("code", 0).toString());
    }

    /** A web play record is its movie; a link one its address, a torrent one its info hash and file. */
    private static String playKey(JSONObject rec) {
        String type = rec.optString("type");
        return type + ":" + ("web".equals(type) ? rec.optString("movieid")
                : "bt".equals(type) ? rec.optString("hashid") + "/" + rec.optInt("subindex") : rec.optString("url"));
    }

    /** A page of the user's play records, last played first (pageindex from 0). */
    private static synchronized StubServer.Response playRecordPage(StubServer.Request r) throws JSONException {
        String user = r.query.get("userid");
        if (user == null || "0".equals(user)) {
            return StubServer.Response.json(new JSONObject().put("code", 1001).toString());
        }
        return StubServer.Response.json(new JSONObject().put("code", 0).put("records", newestFirstPage(PLAYS, user, r)).toString());
    }

    /** Removes from the asking user's records in store those the body names ({"records":[...]}), each found by its key. */
    private static synchronized StubServer.Response deleteRecords(Map<String, Map<String, JSONObject>> store,
            Function<JSONObject, String> key, StubServer.Request r) throws JSONException {
        String user = r.query.get("userid");
        if (user == null || "0".equals(user)) {
            return StubServer.Response.json(new JSONObject().put("code", 1001).toString());
        }
        JSONArray records = new JSONObject(r.bodyText()).getJSONArray("records");
        for (int i = 0; i < records.length(); i++) {
            store.getOrDefault(user, new LinkedHashMap<>()).remove(key.apply(records.getJSONObject(i)));
        }
        return StubServer.Response.json(new JSONObject().put("code", 0).toString());
    }

    private static synchronized StubServer.Response movieStatus(StubServer.Request r) throws JSONException {
        String user = r.query.get("userid");
        if (user == null || "0".equals(user)) {
            return StubServer.Response.json(new JSONObject().put("code", 1001).toString());
        }
        JSONObject fav = FAVOURITES.getOrDefault(user, new LinkedHashMap<>()).get(r.query.get("movieid"));
        JSONObject played = PLAYS.getOrDefault(user, new LinkedHashMap<>()).get("web:" + r.query.get("movieid"));
        return StubServer.Response.json(new JSONObject().put("code", 0).put("addfav", fav == null ? 0 : 1)
                .put("addfavtime", fav == null ? 0 : fav.optLong("addfavtime"))
                .put("records", played == null ? new JSONArray() : new JSONArray().put(played)).toString());
    }
}
