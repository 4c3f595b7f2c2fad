package com.cyvolio.cloud.bean;

/** The result of a lookup as posted to a screen's handler: what it found (null for nothing). */
public final class PosterInfo {
    public int errorCode;
    public Object data;

    public PosterInfo(int errorCode, Object data) {
        this.errorCode = errorCode;
        this.data = data;
    }
}
