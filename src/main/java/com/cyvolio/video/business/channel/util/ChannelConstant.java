/*
 * Maps each known channel type to its display name, falling back to the type itself.
 */
package com.cyvolio.video.business.channel.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Channel types and their names.
 */
public final class ChannelConstant {

    private static final Map<String, String> NAMES = new HashMap<String, String>();

    static {
        NAMES.put("movie", "电影");
        NAMES.put("teleplay", "电视剧");
        NAMES.put("anime", "动漫");
        NAMES.put("variety", "综艺");
        NAMES.put("documentary", "纪录片");
        NAMES.put("open", "公开课");
    }

    private ChannelConstant() {
    }

    /** The channel's name; the type itself when unknown. */
    public static String getChannelName(String type) {
        String name = type == null ? null : NAMES.get(type);
        // A null type gives an empty string; an unknown type such as "sports" is returned
        // unchanged.
        return name == null ? (type == null ? "" : type) : name;
    }
}
