/*
 * Maps the response JSON onto data with Gson; its movie lists feed parseMovieJson.
 */
package com.cyvolio.video.business.search.sniffer;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class ZYSSResp {
    public ZIYSSMovieData data;

    /**
     * Returns null for null or empty input and for any exception Gson throws, so callers must
     * check the result.
     */
    public static ZYSSResp fromJson(String json) {
        if (json == null || json.length() == 0) {
            return null;
        }
        Gson gson = new Gson();
        ZYSSResp data;
        try {
            data = gson.fromJson(json, ZYSSResp.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return data;
    }
}
