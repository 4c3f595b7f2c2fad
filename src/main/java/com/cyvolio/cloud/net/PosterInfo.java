package com.cyvolio.cloud.net;

/** The result of a queued request as it is posted to the caller's handler. */
public final class PosterInfo {
    public int errorCode;
    /** The id RequestQueue gave the request. */
    public int requestId;
    /** The caller's extra object, handed back unchanged. */
    public Object userData;
}
