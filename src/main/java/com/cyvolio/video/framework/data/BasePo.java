package com.cyvolio.video.framework.data;

import com.google.gson.Gson;

import java.io.Serializable;

import se.emilsjolander.sprinkles.Model;

/**
 * Base of the protocol objects (Po): parsed from and written to JSON with Gson. A Po with a
 * {@code @Table} is also a database row (the record and favourite Po's are both).
 */
public class BasePo extends Model implements Serializable {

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
