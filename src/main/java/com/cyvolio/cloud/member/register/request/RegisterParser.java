package com.cyvolio.cloud.member.register.request;

import com.cyvolio.cloud.net.http.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the registration service's answer {"result": code, "msg": text}. The type names the step,
 * which is also the message the answer is posted as: 0 account check (900), 1 code sent (901),
 * 2 phone or mail bound already (903), 3 register (902).
 */
public final class RegisterParser extends JsonParser {

    public static final int TYPE_CHECK_ACCOUNT = 0;
    public static final int TYPE_SEND_CODE = 1;
    public static final int TYPE_CHECK_BIND = 2;
    public static final int TYPE_REGISTER = 3;

    private static final int[] MESSAGES = {900, 901, 903, 902};

    private final int type;
    public int resultCode = -1;
    public String message = "";

    public RegisterParser(int type) {
        this.type = type;
    }

    public int what() {
        return MESSAGES[type];
    }

    /** The text shown when the service could not be reached. */
    public String networkError() {
        return "network error";
    }

    @Override
    public Object parse(JSONObject json) throws JSONException {
        resultCode = json.getInt("result");
        message = json.optString("msg", "");
        return json;
    }
}
