package com.cyvolio.cloud.net.http;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Parses a JSON object body. Subclasses read the object in {@link #parse(JSONObject)}; a body that
 * is no JSON object, or a parse that throws, gives null with errorCode 1000.
 */
public abstract class JsonParser extends HttpResponseListenerBase {

    /** A status the answer itself carries, for parsers that read one (0 when none). */
    public int status;

    public abstract Object parse(JSONObject json) throws JSONException;

    @Override
    public Object parseResponse(byte[] content) {
        if (content == null) {
            errorCode = 1000;
            return null;
        }
        try {
            return parse(new JSONObject(new String(content, StandardCharsets.UTF_8).trim()));
        } catch (JSONException e) {
            errorCode = 1000;
            return null;
        } catch (RuntimeException e) {
            errorCode = 1000;
            return null;
        }
    }
}
