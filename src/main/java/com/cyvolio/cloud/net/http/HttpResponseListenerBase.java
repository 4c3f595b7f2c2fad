package com.cyvolio.cloud.net.http;

/**
 * Turns the body of an answered {@link HttpRequest} into the object its callback receives. A
 * parser that fails sets {@link #errorCode}, which the request then reports in place of 0.
 */
public abstract class HttpResponseListenerBase {

    /** 0 while the last parse went well; 1000 (or the parser's own code) when it failed. */
    public int errorCode;

    /** Parses the raw body; may return null when it cannot be read. */
    public abstract Object parseResponse(byte[] content);
}
