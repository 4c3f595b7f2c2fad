package com.cyvolio.stub;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The player library service (playerlib.vod.example). It keeps one library package per CPU
 * build (arm, x86): a zip holding the library file {@link #LIBRARY}, served at /packages/ABI.zip;
 * /player_lib.json names each package's address and the MD5 of the bytes it serves.
 */
public final class PlayerLibEndpoints {
    public static final String LIBRARY = "libxlplayer.so";
    private static final String BASE = "http://playerlib.vod.example";
    private static final Map<String, byte[]> PACKAGES = new LinkedHashMap<>();

    static {
        for (String abi : new String[] { "armeabi-v7a", "x86" }) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry(LIBRARY));
                zip.write(("player library 2.1.3.15 for " + abi).getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            PACKAGES.put(abi, bytes.toByteArray());
        }
    }

    private PlayerLibEndpoints() {
    }

    public static void register() {
        StubServer.route("playerlib.vod.example", 80, "/player_lib.json", PlayerLibEndpoints::info);
        StubServer.route("playerlib.vod.example", 80, "/packages/", PlayerLibEndpoints::pack);
    }

    private static String md5(byte[] data) throws NoSuchAlgorithmException {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    private static StubServer.Response info(StubServer.Request r) throws IOException {
        try {
            return StubServer.Response.json(new JSONObject()
                    .put("url", BASE + "/packages/armeabi-v7a.zip").put("md5", md5(PACKAGES.get("armeabi-v7a")))
                    .put("x86_url", BASE + "/packages/x86.zip").put("x86_md5", md5(PACKAGES.get("x86"))).toString());
        } catch (JSONException | NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    private static StubServer.Response pack(StubServer.Request r) {
        String name = r.path.substring("/packages/".length());
        byte[] data = name.endsWith(".zip") ? PACKAGES.get(name.substring(0, name.length() - 4)) : null;
        return data == null ? StubServer.Response.text(404, "no package " + name)
                : new StubServer.Response(200, "application/zip", data);
    }
}
