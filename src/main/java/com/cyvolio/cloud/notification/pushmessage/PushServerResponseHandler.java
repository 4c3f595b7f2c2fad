/*
 * Turns the HTTP reply of the push-server lookup into a ServerAddressResponse and passes it, or
 * null on any failure, to the query's callback when one is set.
 */
package com.cyvolio.cloud.notification.pushmessage;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import com.cyvolio.cloud.net.http.AsyncResponseHandler;

/**
 * The http response callback implement.
 * <p>
 * There are tow methods.One get mqtt server address successfully, it will
 * handle the response string to a {@link ServerAddressResponse}， and the other
 * one is failed ,call the callback directly.
 */
final class PushServerResponseHandler extends AsyncResponseHandler {
    final PushServerQuery query;

    PushServerResponseHandler(PushServerQuery query)
    {
        super();
        this.query = query;
    }

    @Override
    public final void onFailure(Throwable throwable, Object responseBody)
    {
        // A failed request reports null, which ServerAddressCallback ignores.
        if (query.callback != null)
        {
            query.callback.onServerInfo(null);
        }
    }

    @Override
    public final void onSuccess(int status, Header headers[], Object content, Object obj)
    {
        if (query.callback != null)
        {
            String responseString = null;
            responseString = content.toString();
            ServerAddressResponse responseInfo = null;
            // Cutting from the first "{" to the last "}" tolerates text around the JSON, e.g.
            // "cb({...});" yields "{...}".
            int startIndex = responseString.indexOf("{");
            int endIndex = responseString.lastIndexOf("}");
            // With no braces, or with them in the wrong order, responseInfo stays null and null is
            // delivered.
            if (startIndex >= 0 && endIndex >= 0 && startIndex < endIndex)
            {
                String response = responseString.substring(startIndex, endIndex + 1);

                JSONObject json = null;
                try {
                    json = new JSONObject(response);
                    responseInfo = new ServerAddressResponse();
                    // The keys rtn, msg and serverAddr are required: if any is missing or
                    // mistyped, getInt or getString throws and the whole response becomes null.
                    // keepAlive is optional and defaults to 300.
                    responseInfo.resultCode = json.getInt("rtn");
                    responseInfo.message = json.getString("msg");
                    responseInfo.serverAddress = json.getString("serverAddr");
                    responseInfo.keepAliveSeconds = json.optInt("keepAlive", 300);
                    String.format("OnResponse, parse jason finish, rtn = %d",
                            Integer.valueOf(responseInfo.resultCode));
                } catch (JSONException e) {
                    responseInfo = null;
                }

            }
            query.callback.onServerInfo(responseInfo);
        }
    }
}
