/*
 * Parses the server's JSON answer to a prize-claim request into public fields; hasObtain, isFailed
 * and getFailTip then read the claim status and message. newInstance returns null for empty or
 * malformed input, and also when a nested prize is present but cannot be parsed.
 */
package com.cyvolio.cloud.action.luckybox;

import org.json.JSONException;
import org.json.JSONObject;

public class ObtainPrizeResq {
    public String Command_id;
    public String XL_LocationProtocol;
    public int rtn_code;

    /** 领奖结果 1：已领取成功 */
    public int obtain_status;
    /** 领取失败提示 */
    public String obtain_failed_info;

    public ScratchCardPrize prize;

    public static ObtainPrizeResq newInstance(String json) {
        if (json == null || json.length() == 0)
            return null;

        ObtainPrizeResq response = null;
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return response;
        }
        response = new ObtainPrizeResq();
        response.Command_id = jsonObj.optString("Command_id", "");
        response.XL_LocationProtocol = jsonObj.optString("XL_LocationProtocol", "");
        // Missing numeric fields become -9999, so they never read as 0 or 1.
        response.rtn_code = jsonObj.optInt("rtn_code", -9999);
        response.obtain_status = jsonObj.optInt("obtain_status", -9999);
        response.obtain_failed_info = jsonObj.optString("obtain_failed_info", "");

        // optString yields the nested prize object as JSON text, which ScratchCardPrize then
        // parses a second time.
        String prizeStr = jsonObj.optString("prize", "");
        if(prizeStr == null || prizeStr.length() == 0) {
            response.prize = null;
        } else {
            response.prize = ScratchCardPrize.newInstance(prizeStr);
            if(response.prize == null) {
                return null;
            }
        }

        return response;
    }

    public boolean hasObtain() {
        return obtain_status == 1;
    }

    public boolean isFailed() {
        // Any status except 0 counts, including the -9999 default for a missing field.
        return obtain_status != 0;
    }

    public String getFailTip() {
        return obtain_failed_info;
    }
}
