package com.cyvolio.common;

import android.os.Handler;
import android.os.Looper;

import com.cyvolio.cloud.net.http.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The cloud services' transport for the yunbo (cloud play) and lixian (offline download) clients:
 * one JSON request per call on a worker thread, the reply handed to the main thread. Replies carry
 * "rtn" (0 success); a failed request answers rtn -1.
 */
public final class CloudHttp {
    public interface Reply {
        void onReply(int rtn, JSONObject json);
    }

    private static final ExecutorService worker = Executors.newSingleThreadExecutor();
    private static final Handler main = new Handler(Looper.getMainLooper());

    private CloudHttp() {
    }

    /** GET when body is null, else POST of the JSON body. */
    public static void call(final String url, final JSONObject body, final Reply reply) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject json = null;
                int rtn = -1;
                try {
                    json = new JSONObject(fetch(url, body));
                    rtn = json.optInt("rtn", -1);
                } catch (IOException | JSONException e) {
                    json = new JSONObject();
                }
                final int code = rtn;
                final JSONObject answer = json;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        reply.onReply(code, answer);
                    }
                });
            }
        });
    }

    private static String fetch(String url, JSONObject body) throws IOException {
        if (body == null) {
            return HttpRequest.get(url, 10000);
        }
        return HttpRequest.post(url, "application/json", body.toString(), 10000);
    }
}
