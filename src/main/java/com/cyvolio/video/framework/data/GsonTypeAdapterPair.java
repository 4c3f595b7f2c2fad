package com.cyvolio.video.framework.data;

import java.lang.reflect.Type;

/**
 * A type and the Gson adapter (serializer, deserializer or TypeAdapter) to register for it when a
 * {@link DataTask} parses its response.
 */
public class GsonTypeAdapterPair {

    public final Type type;
    public final Object adapter;

    public GsonTypeAdapterPair(Type type, Object adapter) {
        this.type = type;
        this.adapter = adapter;
    }
}
