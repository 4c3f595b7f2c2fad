package com.cyvolio.cloud.frame.user;

import com.cyvolio.cloud.net.http.AsyncResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * The points service's answer to a login report ({"result":0,"points":n}): the points are kept
 * in the user manager; an error answer or a failure keeps the points it had.
 */
public final class PointsCallback extends AsyncResponseHandler {
    final UserManager manager;

    public PointsCallback(UserManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, Object content, Object extras) {
        try {
            JSONObject json = new JSONObject(String.valueOf(content));
            if (json.optInt("result", -1) == 0 && json.has("points")) {
                manager.setPoints(json.getInt("points"));
            }
        } catch (org.json.JSONException e) {
            return;
        }
    }
}
