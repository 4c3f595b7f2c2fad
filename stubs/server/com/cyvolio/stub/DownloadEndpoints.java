package com.cyvolio.stub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-ins for the servers the downloads use:
 * <ul>
 * <li>dl.example: a file host for link tasks; it serves the files put in its table (addFile), with
 * Range support and Content-Disposition.</li>
 * <li>magnet.example/downloadmagnet.asp?magnet:?xt=urn:btih:..&amp;dn=..&amp;xl=..: turns a magnet
 * link into a .torrent (single file named dn, xl bytes of zeros: the data the native engine
 * stand-in writes), the same torrent every time for the same link.</li>
 * <li>mobile.vod.service.example/canVod and /getVodInfo: whether a download can be played while
 * it downloads. Video files of the file table can, in the definitions set for each
 * (setDefinitions; one, 1, the file as it is, when none are); anything else cannot.</li>
 * <li>media.video.example/task/relations?gcid=..&amp;cid=..&amp;name=..: the resources related to a
 * task, shown on its detail page: the other files of the file table of the same kind (video, music,
 * package ...) as name, newest first, with a "more" link (type 1, a web page) listing them all at
 * /task/relations/page?name=..</li>
 * </ul>
 */
public final class DownloadEndpoints {

    private static final Map<String, byte[]> FILES = new LinkedHashMap<>();
    private static final Map<String, byte[]> TORRENTS = new LinkedHashMap<>();
    /** The definitions each video has (1 高清, 2 标清, 3 流畅), as setDefinitions put them. */
    private static final Map<String, int[]> DEFINITIONS = new LinkedHashMap<>();
    /** Files served over a slow link: name -> bytes a second. */
    private static final Map<String, Integer> PACES = new LinkedHashMap<>();
    private static final int PIECE = 256 * 1024;

    private DownloadEndpoints() {
    }

    public static void register() {
        StubServer.route("dl.example", 80, "/files/", DownloadEndpoints::file);
        StubServer.route("magnet.example", 80, "/downloadmagnet.asp", DownloadEndpoints::magnet);
        StubServer.route("mobile.vod.service.example", 80, "/canVod", DownloadEndpoints::canVod);
        StubServer.route("mobile.vod.service.example", 80, "/getVodInfo", DownloadEndpoints::vodInfo);
        StubServer.route("media.video.example", 80, "/task/relations", DownloadEndpoints::relations);
    }

    /** Puts a file on the file host, at http://dl.example/files/name. */
    public static synchronized String addFile(String name, byte[] data) {
        return addFile(name, data, 0);
    }

    /** Puts a file on the file host that is sent at most bytesPerSecond (0: at once). */
    public static synchronized String addFile(String name, byte[] data, int bytesPerSecond) {
        FILES.put(name, data);
        PACES.put(name, bytesPerSecond);
        return "http://dl.example/files/" + name;
    }

    /** Gives the video named on the file host the definitions the play service lists for it. */
    public static synchronized void setDefinitions(String name, int... definitions) {
        DEFINITIONS.put(name, definitions.clone());
    }

    private static synchronized int[] definitions(String name) {
        return DEFINITIONS.getOrDefault(name, new int[] { 1 });
    }

    private static synchronized int pace(String name) {
        return PACES.getOrDefault(name, 0);
    }

    private static synchronized byte[] lookup(String name) {
        return FILES.get(name);
    }

    static StubServer.Response file(StubServer.Request r) {
        String name = URLDecoder.decode(r.path.substring("/files/".length()), StandardCharsets.UTF_8);
        byte[] data = lookup(name);
        if (data == null) {
            return StubServer.Response.text(404, "no file " + name);
        }
        int from = 0;
        String range = r.headers.get("range");
        if (range != null && range.startsWith("bytes=")) {
            from = Integer.parseInt(range.substring(6, range.indexOf('-')));
        }
        byte[] body = new byte[Math.max(0, data.length - from)];
        System.arraycopy(data, from, body, 0, body.length);
        return new StubServer.Response(from > 0 ? 206 : 200, "application/octet-stream; name=\"" + name + "\"", body,
                pace(name));
    }

    private static StubServer.Response magnet(StubServer.Request r) throws IOException {
        // the engine asks for ?magnet:?xt=urn:btih:HASH&dn=NAME&xl=SIZE; the first key keeps the prefix
        Map<String, String> params = new TreeMap<>();
        for (Map.Entry<String, String> e : r.query.entrySet()) {
            String key = e.getKey().startsWith("magnet:?") ? e.getKey().substring(8) : e.getKey();
            params.put(key, e.getValue());
        }
        String xt = params.get("xt");
        if (xt == null || !xt.startsWith("urn:btih:")) {
            return StubServer.Response.text(404, "not a BT magnet link");
        }
        String hash = xt.substring(9).toUpperCase();
        String name = params.getOrDefault("dn", hash);
        long length = params.containsKey("xl") ? Long.parseLong(params.get("xl")) : 4L * PIECE;
        byte[] torrent;
        synchronized (TORRENTS) {
            torrent = TORRENTS.computeIfAbsent(hash, h -> torrent(name, length));
        }
        return new StubServer.Response(200, "application/x-bittorrent; name=\"" + name + ".torrent\"", torrent);
    }

    /** A one-file torrent of length zero bytes, as bencode. */
    static byte[] torrent(String name, long length) {
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            ByteArrayOutputStream pieces = new ByteArrayOutputStream();
            byte[] zeros = new byte[PIECE];
            for (long off = 0; off < length; off += PIECE) {
                sha1.update(zeros, 0, (int) Math.min(PIECE, length - off));
                pieces.write(sha1.digest());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
            String announce = "http://tracker.example/announce";
            out.write(("d8:announce" + announce.length() + ":" + announce + "4:infod6:lengthi" + length + "e4:name" + nameBytes.length + ":")
                    .getBytes(StandardCharsets.UTF_8));
            out.write(nameBytes);
            out.write(("12:piece lengthi" + PIECE + "e6:pieces" + pieces.size() + ":").getBytes(StandardCharsets.UTF_8));
            out.write(pieces.toByteArray());
            out.write("ee".getBytes(StandardCharsets.UTF_8));
            return out.toByteArray();
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The file-table name a link points at, or null. */
    private static String fileName(String srcUrl) {
        srcUrl = srcUrl == null ? null : CloudEndpoints.source(srcUrl);
        String prefix = "http://dl.example/files/";
        if (srcUrl == null || !srcUrl.startsWith(prefix)) {
            return null;
        }
        return URLDecoder.decode(srcUrl.substring(prefix.length()), StandardCharsets.UTF_8);
    }

    private static boolean playable(String name) {
        return name != null && lookup(name) != null && name.toLowerCase().matches(".*\\.(mp4|mkv|avi|rmvb|flv|mov|wmv|3gp)$");
    }

    private static StubServer.Response canVod(StubServer.Request r) throws IOException {
        try {
            return canVodJson(r);
        } catch (JSONException e) {
            return StubServer.Response.text(400, String.valueOf(e));
        }
    }

    private static StubServer.Response vodInfo(StubServer.Request r) throws IOException {
        try {
            return vodInfoJson(r);
        } catch (JSONException e) {
            return StubServer.Response.text(400, String.valueOf(e));
        }
    }

    private static StubServer.Response canVodJson(StubServer.Request r) throws JSONException {
        String name = fileName(r.query.get("src_url"));
        boolean ok = playable(name);
        return StubServer.Response.json(new JSONObject().put("ret", ok ? 0 : 1).put("msg", ok ? "" : "not playable").toString());
    }

    private static StubServer.Response vodInfoJson(StubServer.Request r) throws JSONException {
        JSONArray list = new JSONObject(r.bodyText()).optJSONArray("list");
        JSONArray resp = new JSONArray();
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            String name = fileName(URLDecoder.decode(item.optString("src_url"), StandardCharsets.UTF_8));
            boolean ok = playable(name);
            JSONObject one = new JSONObject().put("id", item.optInt("id")).put("result", ok ? 0 : 1);
            if (ok) {
                int size = lookup(name).length;
                // 1 Mbit/s: the duration a file of this size plays
                one.put("duration", Math.max(1, size / 125000)).put("screen_shot", "http://dl.example/files/" + name + ".jpg")
                        .put("qualitylist", new JSONArray(definitions(name)));
            }
            resp.put(one);
        }
        return StubServer.Response.json(new JSONObject().put("ret", 0).put("msg", "").put("resp", resp).toString());
    }

    private static String kind(String name) {
        String lower = name == null ? "" : name.toLowerCase();
        if (lower.matches(".*\\.(mp4|mkv|avi|rmvb|flv|mov|wmv|3gp|ts|m3u8)$")) {
            return "video";
        }
        if (lower.matches(".*\\.(mp3|wav|flac|aac|ape|ogg)$")) {
            return "music";
        }
        if (lower.matches(".*\\.(apk)$")) {
            return "apk";
        }
        return "other";
    }

    /** The files of the file table of the same kind as name, newest first, name itself left out. */
    private static synchronized java.util.List<String> related(String name) {
        java.util.List<String> names = new java.util.ArrayList<>(FILES.keySet());
        java.util.Collections.reverse(names);
        java.util.List<String> out = new java.util.ArrayList<>();
        for (String n : names) {
            if (!n.equals(name) && !n.endsWith(".jpg") && kind(n).equals(kind(name))) {
                out.add(n);
            }
        }
        return out;
    }

    private static StubServer.Response relations(StubServer.Request r) throws IOException {
        String name = r.query.get("name");
        java.util.List<String> names = related(name);
        if (r.path.startsWith("/task/relations/page")) {
            StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>相关资源</title></head><body><ul>");
            for (String n : names) {
                html.append("<li><a href=\"http://dl.example/files/").append(java.net.URLEncoder.encode(n, StandardCharsets.UTF_8))
                        .append("\">").append(n.replace("<", "&lt;")).append("</a></li>");
            }
            html.append("</ul></body></html>");
            return new StubServer.Response(200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
        }
        try {
            JSONArray items = new JSONArray();
            for (String n : names) {
                String url = "http://dl.example/files/" + java.net.URLEncoder.encode(n, StandardCharsets.UTF_8);
                items.put(new JSONObject().put("title", n).put("url", url).put("image", url + ".jpg"));
            }
            JSONObject json = new JSONObject().put("items", items);
            if (names.size() > 6) {
                json.put("more", new JSONObject().put("title", "相关资源").put("type", 1).put("url",
                        "http://media.video.example/task/relations/page?name="
                                + java.net.URLEncoder.encode(name == null ? "" : name, StandardCharsets.UTF_8)));
            }
            return StubServer.Response.json(json.toString());
        } catch (JSONException e) {
            return StubServer.Response.text(400, String.valueOf(e));
        }
    }
}
