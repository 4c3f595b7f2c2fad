package com.cyvolio.cloud.frame.nearby.data;

import android.os.Handler;

import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.net.BaseRequest;
import com.cyvolio.cloud.net.RequestQueue;
import com.cyvolio.cloud.net.http.HttpCallback;
import com.cyvolio.cloud.net.http.HttpRequest;
import com.cyvolio.cloud.net.http.JsonParser;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Reads and writes the nearby setting on the nearby server. The answer goes to the handler:
 * {@link #MSG_LOADED} or {@link #MSG_SAVED} with the setting (a {@link NearbyModel}) as obj, or
 * {@link #MSG_LOAD_FAILED} / {@link #MSG_SAVE_FAILED} with the error code in arg1.
 */
public final class NearbyLoader extends BaseRequest {
    public static final String SETTING_URL = "http://nearby.m.service.example/setting";

    public static final int MSG_LOADED = 7001;
    public static final int MSG_LOAD_FAILED = 7002;
    public static final int MSG_SAVED = 7003;
    public static final int MSG_SAVE_FAILED = 7004;

    private final NearbyModel model;

    /** model is the setting to save; load() takes none. */
    public NearbyLoader(Handler handler, NearbyModel model) {
        super(handler, null);
        this.model = model;
    }

    /** Asks for the signed-in user's setting (user 0 when signed out). */
    public void load() {
        long userId = LoginManager.getInstance().getUserId();
        send(new HttpRequest(SETTING_URL + "?userid=" + userId + "&peerid=" + DeviceInfo.getPeerId(), "GET", null,
                new SettingParser(userId)), MSG_LOADED, MSG_LOAD_FAILED);
    }

    /** Stores the model's setting for its user. */
    public void save() {
        String body = "userid=" + model.userId + "&peerid=" + DeviceInfo.getPeerId() + "&nearby=" + (model.enabled ? 1 : 0);
        send(new HttpRequest(SETTING_URL, "POST", body, new SettingParser(model.userId)), MSG_SAVED, MSG_SAVE_FAILED);
    }

    private void send(HttpRequest request, final int okWhat, final int failWhat) {
        request.setCallback(new HttpCallback() {
            @Override
            public void onResponse(int code, Object result, Map<String, List<String>> headers, HttpRequest r) {
                if (handler == null) {
                    return;
                }
                if (code == 0 && result instanceof NearbyModel) {
                    handler.obtainMessage(okWhat, result).sendToTarget();
                } else {
                    handler.obtainMessage(failWhat, code == 0 ? 1000 : code, 0).sendToTarget();
                }
            }
        });
        httpRequest = request;
        RequestQueue.getInstance().add(this);
    }

    /** {"result":0,"nearby":1}; a result other than 0 is an error. */
    private static final class SettingParser extends JsonParser {
        private final long userId;

        SettingParser(long userId) {
            this.userId = userId;
        }

        @Override
        public Object parse(JSONObject json) {
            int result = json.optInt("result", -1);
            if (result != 0) {
                errorCode = result;
                return null;
            }
            return new NearbyModel(userId, json.optInt("nearby", 0) == 1);
        }
    }
}
