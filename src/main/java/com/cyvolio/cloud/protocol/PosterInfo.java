package com.cyvolio.cloud.protocol;

/** A parsed answer with the caller's extra object, as posted to a handler. */
public final class PosterInfo {
    /** What the parser made of the body. */
    public Object body;
    public Object extra;
}
