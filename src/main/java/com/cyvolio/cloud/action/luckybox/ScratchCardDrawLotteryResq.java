/*
 * Parses the server's answer to a scratch-card draw into public fields and derives from them the
 * text for the scratch area and whether the user won. The user qualifies when is_qualified is 0; a
 * win also needs a prize whose type is 0 or more. newInstance returns null on empty or malformed
 * input or on a nested prize that cannot be parsed.
 */
package com.cyvolio.cloud.action.luckybox;

import org.json.JSONException;
import org.json.JSONObject;

public class ScratchCardDrawLotteryResq {
    public String Command_id;
    public String XL_LocationProtocol;
    public int rtn_code;

    /** 是否符合刮刮卡条件 0：符合 */
    public int is_qualified;
    /** 非法情况下提示语 */
    public String no_qualified_info;

    public ScratchCardPrize prize;

    public static ScratchCardDrawLotteryResq newInstance(String json) {
        if (json == null || json.length() == 0)
            return null;

        ScratchCardDrawLotteryResq response = null;
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return response;
        }
        response = new ScratchCardDrawLotteryResq();
        response.Command_id = jsonObj.optString("Command_id", "");
        response.XL_LocationProtocol = jsonObj.optString("XL_LocationProtocol", "");
        response.rtn_code = jsonObj.optInt("rtn_code", -9999);
        // A missing field gives -9999, which hasQualified treats as not qualified.
        response.is_qualified = jsonObj.optInt("is_qualified", -9999);
        response.no_qualified_info = jsonObj.optString("no_qualified_info", "");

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

    public String getScratchAeraText() {
        // Unqualified or prize-less responses show no_qualified_info, otherwise the prize title,
        // so a qualified draw without a prize shows that field, which may be empty.
        if(!hasQualified() || prize == null) {
            return no_qualified_info;
        } else {
            return prize.title;
        }
    }

    public boolean hasQualified() {
        return is_qualified == 0;
    }

    public boolean hasWon() {
        if(hasQualified()) {
            // Example: a qualified draw with prize type 2 wins; type -1 or the -9999 default does
            // not.
            return prize != null && prize.type >= 0;
        } else {
            return false;
        }
    }

}
