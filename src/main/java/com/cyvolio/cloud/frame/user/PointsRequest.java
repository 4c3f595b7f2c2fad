/*
 * Parses the points service's answer to a query. It stores the points in UserManager first, then
 * hands points and the used amount to UserCountCallback for the user page.
 */
package com.cyvolio.cloud.frame.user;

import com.cyvolio.cloud.net.http.AsyncResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The points service's answer to a points query ({"result":0,"points":n,"used":m}): kept in the
 * user manager and handed to the page.
 */
final class PointsRequest extends AsyncResponseHandler {
    final UserManager manager;
    final UserCountCallback callback;

    PointsRequest(UserManager manager, UserCountCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, Object content, Object extras) {
        try {
            JSONObject json = new JSONObject(String.valueOf(content));
            // A missing or non-zero result leaves both the stored points and the page unchanged.
            if (json.optInt("result", -1) != 0) {
                return;
            }
            // getInt throws when points is absent, so the whole answer is dropped by the catch.
            // Used is optional and falls back to 0.
            int points = json.getInt("points");
            manager.setPoints(points);
            callback.onCounts(points, json.optLong("used", 0));
        } catch (JSONException e) {
            return;
        }
    }
}
