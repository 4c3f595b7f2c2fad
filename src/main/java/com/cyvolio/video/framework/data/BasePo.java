package com.cyvolio.video.framework.data;

import com.google.xlgson.Gson;

import java.io.Serializable;

/**
 * Base of the protocol objects (Po): parsed from and written to JSON with Gson.
 */
public class BasePo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String toJson() {
        return new Gson().toJson(this);
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        return new Gson().fromJson(json, cls);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + toJson();
    }
}
