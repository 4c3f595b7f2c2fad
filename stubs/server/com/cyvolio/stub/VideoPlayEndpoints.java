package com.cyvolio.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The video app's media library and its neighbours, answered from a catalogue kept
 * here (tests fill it): channels and their movies with filters (media.video.example
 * /mobile/channel, /mobile/config, /mobile/list, /tv/list), movie details and episodes
 * (media.v.cyvolio.com /tv/info, /tv/episodes), related movies (media.video.example
 * /tv/relations), subtitles of a video (subtitles.example /subtitle/list and the files), and
 * link names (i.vod.example /req_video_name, named after their files), cloud-play addresses
 * (cloud.vod.example /vod/get_play_url: an http source plays as it is, a torrent's file kept in
 * the cloud space from the file host, a video shared or played nearby (asked by its gcid alone)
 * from its source, and the source's other copies set up here),
 * feedback (feedback.example /reportFeedback, kept and answered rtn_code 0) and the help document
 * (wireless.yun.vip.video.example: the questions and answers kept here; none kept, none published).
 */
public final class VideoPlayEndpoints {

    private static final Map<String, JSONObject> movies = new LinkedHashMap<>();
    private static final Map<String, Map<String, String>> movieAttributes = new LinkedHashMap<>();
    private static final Map<String, List<JSONObject>> episodes = new LinkedHashMap<>();
    private static final List<JSONObject> channels = new ArrayList<>();
    private static final Map<String, JSONObject> filters = new LinkedHashMap<>();
    private static final Map<String, List<JSONObject>> subtitles = new LinkedHashMap<>();
    private static final Map<String, String> subtitleFiles = new LinkedHashMap<>();
    private static final List<Map<String, String>> feedbacks = new ArrayList<>();
    private static final Map<String, List<JSONObject>> copies = new LinkedHashMap<>();
    private static final JSONArray helpItems = new JSONArray();

    private VideoPlayEndpoints() {
    }

    public static void register() {
        StubServer.route("media.video.example", 80, "/mobile/", r -> json(() -> mobile(r)));
        StubServer.route("media.video.example", 80, "/tv/relations", r -> json(() -> relations(r)));
        StubServer.route("media.video.example", 80, "/mobile/list", r -> json(() -> mobile(r)));
        StubServer.route("media.video.example", 80, "/tv/list", r -> json(() -> mobile(r)));
        StubServer.route("media.v.cyvolio.com", 80, "/tv/info", VideoPlayEndpoints::info);
        StubServer.route("media.v.cyvolio.com", 80, "/tv/episodes", r -> json(() -> episodeList(r)));
        StubServer.route("subtitles.example", 80, "/subtitle/list", r -> json(() -> subtitleList(r)));
        StubServer.route("subtitles.example", 80, "/files/", VideoPlayEndpoints::subtitleFile);
        StubServer.route("feedback.example", 80, "/reportFeedback", r -> json(() -> feedback(r)));
        StubServer.route("i.vod.example", 80, "/req_video_name", r -> json(() -> videoName(r)));
        StubServer.route("cloud.vod.example", 80, "/vod/get_play_url", r -> json(() -> cloudPlayUrl(r)));
        StubServer.route("wireless.yun.vip.video.example", 80, "/help_document.html", r -> json(() -> help(r)));
    }

    private interface JsonAnswer {
        StubServer.Response answer() throws JSONException;
    }

    private static StubServer.Response json(JsonAnswer answer) {
        try {
            return answer.answer();
        } catch (JSONException e) {
            return StubServer.Response.text(400, String.valueOf(e));
        }
    }

    /**
     * A movie of the channel type, with filter attributes given as key, value, key, value ... ("genres",
     * "year", "douban_score", "actor", "intro": its details, sent with them; without them its year is
     * 2014, its score 8.5, its actors and introduction named from its title).
     */
    public static synchronized void addMovie(String movieId, String title, String type, String... attributes) {
        try {
            movies.put(movieId, new JSONObject().put("rtn", 0).put("movieid", movieId).put("title", title)
                    .put("type", type).put("intro", title + "的简介").put("actor", title + "的主演")
                    .put("year", "2014").put("douban_score", "8.5").put("poster", ""));
            Map<String, String> attrs = new LinkedHashMap<>();
            for (int i = 0; i + 1 < attributes.length; i += 2) {
                attrs.put(attributes[i], attributes[i + 1]);
            }
            for (String detail : new String[] {"genres", "year", "douban_score", "actor", "intro"}) {
                if (attrs.containsKey(detail)) {
                    movies.get(movieId).put(detail, attrs.get(detail));
                }
            }
            movieAttributes.put(movieId, attrs);
            episodes.put(movieId, new ArrayList<>());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An episode of the movie, played from url (gcid and cid find its subtitles). */
    public static synchronized void addEpisode(String movieId, String subMovieId, String title, String url,
                                               String gcid, String cid) {
        try {
            episodes.get(movieId).add(new JSONObject().put("submovieid", subMovieId).put("episode_title", title)
                    .put("url", url).put("referer", url).put("gcid", gcid).put("cid", cid).put("fileSize", 1024));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A movie's title and its episode's, or nulls (the play-record service names web records by them). */
    static synchronized String[] names(String movieId, String subMovieId) {
        String episode = null;
        for (JSONObject e : episodes.getOrDefault(movieId, new ArrayList<>())) {
            if (e.optString("submovieid").equals(subMovieId)) {
                episode = e.optString("episode_title");
            }
        }
        JSONObject movie = movies.get(movieId);
        return new String[] {movie == null ? null : movie.optString("title"), episode};
    }

    /** The movie is a result of the old search engines: its page address, its episodes played from their own addresses. */
    public static synchronized void markOldSearchResult(String movieId, String pageUrl) {
        try {
            movies.get(movieId).put("url", pageUrl);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A question and answer of the help document. */
    public static synchronized void addHelp(String question, String answer) {
        try {
            helpItems.put(new JSONObject().put("question", question).put("answer", answer));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A channel of the channel page; its list shows the movies of its type (a type is added once). */
    public static synchronized void addChannel(String type, String name) {
        if (channels.stream().anyMatch(c -> type.equals(c.optString("type")))) {
            return;
        }
        try {
            channels.add(new JSONObject().put("type", type).put("show_name", name)
                    .put("req_url", "mobile/list?type=" + type).put("poster", ""));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A filter of the channel type: its key and the values offered (the first is the default). */
    public static synchronized void addFilter(String channelType, String filterName, String key, String... values) {
        try {
            JSONObject global = filters.computeIfAbsent(channelType, t -> new JSONObject());
            JSONArray items = new JSONArray();
            for (int i = 0; i < values.length; i++) {
                // The value goes into the list address as it is, so it is sent url-encoded.
                String value = i == 0 ? "" : java.net.URLEncoder.encode(values[i], "UTF-8");
                items.put(new JSONObject().put("name", values[i]).put("value", value)
                        .put("isdefault", i == 0 ? 1 : 0));
            }
            global.put(filterName, new JSONObject().put("key", key).put("values", items));
        } catch (JSONException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A subtitle of the video with the gcid and cid, with the file's text. */
    public static synchronized void addSubtitle(String gcid, String cid, String name, String text) {
        try {
            String scid = gcid + "_" + subtitleFiles.size();
            subtitles.computeIfAbsent(gcid + "/" + cid, k -> new ArrayList<>()).add(new JSONObject()
                    .put("scid", scid).put("sname", name).put("surl", "http://subtitles.example/files/" + scid + "/" + name)
                    .put("language", "chs"));
            subtitleFiles.put(scid + "/" + name, text);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Another copy of the source's file the cloud-play service answers: its spec (0 320P ... 3 1080P) and its own address. */
    public static synchronized void addCopy(String sourceUrl, int specId, String copyUrl) {
        try {
            copies.computeIfAbsent(sourceUrl, k -> new ArrayList<>()).add(new JSONObject().put("spec_id", specId)
                    .put("vod_url", copyUrl));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The feedback sent so far (fields of the request body). */
    public static synchronized List<Map<String, String>> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    private static synchronized StubServer.Response mobile(StubServer.Request r) throws JSONException {
        if (r.path.startsWith("/mobile/channel")) {
            return StubServer.Response.json(new JSONObject().put("rtn", 0).put("nodes", new JSONArray(channels)).toString());
        }
        if (r.path.startsWith("/mobile/config")) {
            JSONObject global = new JSONObject();
            for (Map.Entry<String, JSONObject> e : filters.entrySet()) {
                global.put(e.getKey(), e.getValue());
            }
            // Each channel's list is the one tab of its type's conditions.
            JSONObject conditions = new JSONObject();
            for (JSONObject channel : channels) {
                JSONArray tabs = conditions.optJSONArray(channel.getString("type"));
                if (tabs == null) {
                    tabs = new JSONArray();
                    conditions.put(channel.getString("type"), tabs);
                }
                tabs.put(new JSONObject().put("title", channel.getString("show_name")).put("urlParamList", channel.getString("req_url")));
            }
            return StubServer.Response.json(new JSONObject().put("rtn", 0).put("global_filters", global)
                    .put("conditions", conditions).toString());
        }
        if (r.path.startsWith("/mobile/list") || r.path.startsWith("/tv/list")) {
            String type = r.query.get("type");
            int page = Integer.parseInt(r.query.getOrDefault("page", "1"));
            int size = Integer.parseInt(r.query.getOrDefault("pagesize", "20"));
            List<JSONObject> matching = new ArrayList<>();
            for (JSONObject movie : movies.values()) {
                if (movie.getString("type").equals(type) && matches(movie.getString("movieid"), r.query)) {
                    matching.add(movie);
                }
            }
            JSONArray nodes = new JSONArray();
            for (int i = (page - 1) * size; i < Math.min(matching.size(), page * size); i++) {
                JSONObject m = matching.get(i);
                nodes.put(new JSONObject().put("movieid", m.getString("movieid")).put("title", m.getString("title"))
                        .put("poster", "").put("douban_score", m.getString("douban_score")).put("type", type));
            }
            return StubServer.Response.json(new JSONObject().put("rtn", 0).put("current_page", page)
                    .put("current_size", nodes.length()).put("total_count", matching.size()).put("nodes", nodes).toString());
        }
        return StubServer.Response.text(404, "no such list");
    }

    /** Every filter parameter of the request that the movie has must have its value. */
    private static boolean matches(String movieId, Map<String, String> query) {
        Map<String, String> attrs = movieAttributes.get(movieId);
        for (Map.Entry<String, String> q : query.entrySet()) {
            String value = decode(q.getValue());
            if (attrs.containsKey(q.getKey()) && !value.isEmpty() && !attrs.get(q.getKey()).equals(value)) {
                return false;
            }
        }
        return true;
    }

    private static synchronized StubServer.Response info(StubServer.Request r) {
        JSONObject movie = movies.get(r.query.get("movieid"));
        return movie == null ? StubServer.Response.text(404, "no such movie") : StubServer.Response.json(movie.toString());
    }

    private static synchronized StubServer.Response episodeList(StubServer.Request r) throws JSONException {
        JSONObject movie = movies.get(r.query.get("movieid"));
        if (movie == null) {
            return StubServer.Response.text(404, "no such movie");
        }
        JSONArray list = new JSONArray();
        String sub = r.query.get("submovieid");
        for (JSONObject e : episodes.get(movie.getString("movieid"))) {
            if (sub == null || sub.equals(e.getString("submovieid"))) {
                list.put(e);
            }
        }
        return StubServer.Response.json(new JSONObject().put("rtn", 0).put("displayType", 0)
                .put("type", movie.getString("type")).put("source", "kankan").put("episode_list", list)
                .put("site_list", new JSONArray()).toString());
    }

    private static synchronized StubServer.Response relations(StubServer.Request r) throws JSONException {
        String movieId = r.query.get("movieid");
        JSONObject movie = movies.get(movieId);
        JSONArray related = new JSONArray();
        for (JSONObject m : movies.values()) {
            if (movie != null && !m.getString("movieid").equals(movieId) && m.getString("type").equals(movie.getString("type"))) {
                related.put(m);
            }
        }
        return StubServer.Response.json(new JSONObject().put("rtn", 0).put("relations", related).toString());
    }

    private static synchronized StubServer.Response subtitleList(StubServer.Request r) throws JSONException {
        List<JSONObject> list = subtitles.get(r.query.get("gcid") + "/" + r.query.get("cid"));
        return StubServer.Response.json(new JSONObject().put("ret", 0)
                .put("sublist", new JSONArray(list == null ? new ArrayList<JSONObject>() : list)).toString());
    }

    private static synchronized StubServer.Response subtitleFile(StubServer.Request r) {
        String text = subtitleFiles.get(URLDecoder.decode(r.path.substring("/files/".length()), StandardCharsets.UTF_8));
        return text == null ? StubServer.Response.text(404, "no such file")
                : new StubServer.Response(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static synchronized StubServer.Response help(StubServer.Request r) throws JSONException {
        if (helpItems.length() == 0) {
            return StubServer.Response.text(404, "no help published");
        }
        return StubServer.Response.json(new JSONObject().put("rtn_code", 0).put("item_list",
                new JSONObject().put("total_size", helpItems.length()).put("help_content", helpItems)).toString());
    }

    /**
     * The cloud-play address service (a transcoding service, not rebuilt): a file whose source is
     * an http(s) address (its scheme in any case as in lower case) plays from that address at 480P (spec 1), a web address without a scheme (a host name or IP address) as http://, and a torrent's file kept in the
     * cloud space (bt://<infohash>/<index>) from the file host, its bytes zeros of its size under the file's name, and a file
     * of a BT entry of a user's cloud-play list by the same address from that file's copy
     * (CloudEndpoints); each is followed by the copies set up for the source ({@link #addCopy}). A file asked by its ids
     * alone (no source) plays from the source of the XlShare cloud-play or offline file with those
     * ids (CloudEndpoints: an offline BT file's copy). Any other source is refused as an illegal
     * address (ret 5).
     */
    private static StubServer.Response cloudPlayUrl(StubServer.Request r) throws JSONException {
        JSONObject body = new JSONObject(r.bodyText());
        String url = body.optString("url");
        url = url.matches("[^\\s/:?#@]+\\.[^\\s/:?#@]+(:\\d+)?([/?#].*)?") ? "http://" + url
                : url.matches("(?is)https?://.*") ? url.substring(0, url.indexOf(':')).toLowerCase(java.util.Locale.ROOT) + url.substring(url.indexOf(':')) : url;
        if (url.isEmpty()) {
            String found = CloudEndpoints.byIds(body.optString("gcid"), body.optString("cid"));
            found = found != null ? found : VideoAccountEndpoints.sourceOf(body.optString("gcid"));
            url = found != null ? found : url;
        }
        List<JSONObject> sourceCopies;
        synchronized (VideoPlayEndpoints.class) {
            sourceCopies = new ArrayList<>(copies.getOrDefault(url, new ArrayList<>()));
        }
        JSONObject torrentFile = VideoAccountEndpoints.torrentFile(url);
        String cloudFile = torrentFile == null ? CloudEndpoints.byAddress(url) : null;
        if (torrentFile != null) {
            url = DownloadEndpoints.addFile(url.substring("bt://".length()).replace('/', '_') + "/" + torrentFile.getString("name"),
                    new byte[torrentFile.getInt("file_size")]);
        } else if (cloudFile != null) {
            url = cloudFile;
        }
        JSONObject resp = new JSONObject().put("state", 0);
        if (url.startsWith("http://") || url.startsWith("https://")) {
            resp.put("ret", 0).put("src_info", new JSONObject().put("gcid", body.optString("gcid"))
                    .put("cid", body.optString("cid")).put("filesize", body.optLong("filesize")))
                    .put("play_url", new JSONArray().put(new JSONObject().put("spec_id", 1).put("vod_url", url)
                            .put("gcid", body.optString("gcid")).put("cid", body.optString("cid"))
                            .put("file_size", body.optLong("filesize"))));
            for (JSONObject copy : sourceCopies) {
                resp.getJSONArray("play_url").put(new JSONObject(copy.toString()).put("gcid", body.optString("gcid"))
                        .put("cid", body.optString("cid")).put("file_size", body.optLong("filesize")));
            }
        } else {
            resp.put("ret", 5);
        }
        return StubServer.Response.json(new JSONObject().put("resp", resp).toString());
    }

    /** Names the links asked about after their file names, a magnet's its dn, an ed2k link's its file part (the url-encoded answer the client expects). */
    private static StubServer.Response videoName(StubServer.Request r) throws JSONException {
        JSONArray urls = new JSONObject(r.bodyText()).getJSONArray("urls");
        JSONArray res = new JSONArray();
        for (int i = 0; i < urls.length(); i++) {
            String url = decode(urls.getJSONObject(i).getString("url"));
            String path = url.replaceFirst("[?#].*$", "");
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (url.startsWith("magnet:?")) {
                java.util.regex.Matcher dn = java.util.regex.Pattern.compile("[?&]dn=([^&]*)").matcher(url);
                name = dn.find() ? decode(dn.group(1)) : "";
            } else if (url.toLowerCase(java.util.Locale.ROOT).startsWith("ed2k://|file|")) {
                name = decode(url.split("\\|", -1)[2].replace("+", "%2B"));
            }
            res.put(new JSONObject().put("id", urls.getJSONObject(i).optInt("id")).put("result", 0)
                    .put("name", name).put("url", url));
        }
        String resp = new JSONObject().put("ret", 0).put("res", res).toString();
        try {
            return StubServer.Response.json(java.net.URLEncoder.encode(new JSONObject().put("resp", resp).toString(), "UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static synchronized StubServer.Response feedback(StubServer.Request r) throws JSONException {
        JSONObject body = new JSONObject(r.bodyText());
        Map<String, String> fields = new LinkedHashMap<>();
        java.util.Iterator<String> keys = body.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            fields.put(key, decode(body.optString(key)));
        }
        feedbacks.add(fields);
        return StubServer.Response.json(new JSONObject().put("rtn_code", 0).toString());
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }
}
