/*
 * Holds one scratch-card prize parsed from JSON, with its type, title and expire value;
 * newInstance returns null for empty or malformed input.
 */
package com.cyvolio.cloud.action.luckybox;

import org.json.JSONException;
import org.json.JSONObject;

public class ScratchCardPrize {

    /**小于0：未中奖。其他值已中奖*/
    public int type;
    public String title;
    public long expire;

    public static ScratchCardPrize newInstance(String json) {
        if (json == null || json.length() == 0)
            return null;

        ScratchCardPrize prize = null;
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return prize;
        }
        prize = new ScratchCardPrize();
        // A missing type defaults to -9999, which by the rule above counts as not won.
        prize.type = jsonObj.optInt("type", -9999);
        prize.title = jsonObj.optString("title", "");
        prize.expire = jsonObj.optLong("expire", -9999);
        return prize;
    }

}
