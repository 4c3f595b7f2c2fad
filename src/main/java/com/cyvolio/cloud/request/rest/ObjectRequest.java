package com.cyvolio.cloud.request.rest;

import com.cyvolio.cloud.net.http.RawHttpCallback;
import com.cyvolio.cloud.net.http.HttpFailCallback;
import com.cyvolio.cloud.net.http.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * A GET of one JSON object. The status listener hears the HTTP status first; a 2xx body that is a
 * JSON object goes to the result listener; anything else (no answer, another status, no JSON) to
 * the failure listener with the status, -1 when unreachable, or -2 for an unreadable body.
 */
public class ObjectRequest extends HttpRequest {

    public interface ResultListener {
        void onResult(JSONObject result);
    }

    public interface StatusListener {
        void onStatus(int httpStatus);
    }

    public interface FailureListener {
        void onFailure(int errorCode);
    }

    private ResultListener resultListener;
    private StatusListener statusListener;
    private FailureListener failureListener;

    public ObjectRequest(String url) {
        super(url);
        setResponseCallback(new RawHttpCallback() {
            @Override
            public void onResponse(int httpStatus, Map<String, List<String>> headers, byte[] content) {
                if (statusListener != null) {
                    statusListener.onStatus(httpStatus);
                }
                if (httpStatus < 200 || httpStatus >= 300) {
                    fail(httpStatus);
                    return;
                }
                JSONObject json;
                try {
                    json = new JSONObject(new String(content, StandardCharsets.UTF_8));
                } catch (JSONException e) {
                    fail(-2);
                    return;
                }
                if (resultListener != null) {
                    resultListener.onResult(json);
                }
            }
        });
        setFailCallback(new HttpFailCallback() {
            @Override
            public void onFailure() {
                fail(ERROR_NETWORK);
            }
        });
    }

    private void fail(int code) {
        if (failureListener != null) {
            failureListener.onFailure(code);
        }
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public void setFailureListener(FailureListener failureListener) {
        this.failureListener = failureListener;
    }
}
