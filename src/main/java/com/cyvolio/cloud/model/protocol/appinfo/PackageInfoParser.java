/*
 * Turns the app store's HTTP answer into a ResponseHandler result: a 200 body decoded as UTF-8
 * JSON, or an error code.
 */
package com.cyvolio.cloud.model.protocol.appinfo;

import com.cyvolio.cloud.net.http.ResponseListener;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/** Reads the app store's information of a package (a JSON object) and hands it on. */
public final class PackageInfoParser implements ResponseListener {

    final ResponseHandler response;

    public PackageInfoParser(ResponseHandler response) {
        this.response = response;
    }

    @Override
    public void onResponse(int statusCode, Header[] headers, byte[] data) {
        if (statusCode != 200) {
            // Any other status is itself the error code, so a 404 reaches the caller as arg1 404.
            response.deliver(statusCode, null);
            return;
        }
        try {
            response.deliver(0, new JSONObject(new String(data, StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            // A body that is not a JSON object is reported as code 1000.
            response.deliver(1000, null);
        }
    }
}
