/*
 * Parses the server's JSON answer to a scratch-card prize claim into public fields; newInstance
 * returns null for null, empty or malformed input and a filled object otherwise.
 */
package com.cyvolio.cloud.action.luckybox;

import org.json.JSONException;
import org.json.JSONObject;

public class ScratchCardObtainPrizeResp {
    public String Command_id;
    public String XL_LocationProtocol;
    public int rtn_code;

    public int obtain_prize_status;

    public static ScratchCardObtainPrizeResp newInstance(String json) {
        if (json == null || json.length() == 0)
            return null;

        ScratchCardObtainPrizeResp response = null;
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return response;
        }
        response = new ScratchCardObtainPrizeResp();
        response.Command_id = jsonObj.optString("Command_id", "");
        response.XL_LocationProtocol = jsonObj.optString("XL_LocationProtocol", "");
        response.rtn_code = jsonObj.optInt("rtn_code", -9999);
        // Missing fields default to -9999 for numbers and an empty string for text, so a missing
        // status can never equal 0.
        response.obtain_prize_status = jsonObj.optInt("obtain_prize_status", -9999);
        return response;
    }
}
