package com.cyvolio.stub;

import java.util.HashMap;
import java.util.Map;

/**
 * A plain stand-in for the page transcoding service (transcode.example): it keeps the
 * phone-sized copies it has (page address to copy address, {@link #addCopy}) and answers a page
 * with its copy (result 0) or with result 1 when it has none.
 */
public final class TranscodeEndpoints {

    private static final Map<String, String> copies = new HashMap<>();

    private TranscodeEndpoints() {
    }

    public static void register() {
        StubServer.route("transcode.example", 80, "/transcode", r -> {
            String copy;
            synchronized (TranscodeEndpoints.class) {
                copy = copies.get(r.query.get("url"));
            }
            return StubServer.Response.json(copy == null ? "{\"result\":1}"
                : "{\"result\":0,\"transcode_url\":\"" + copy + "\"}");
        });
    }

    public static synchronized void addCopy(String pageUrl, String copyUrl) {
        copies.put(pageUrl, copyUrl);
    }
}
