package com.cyvolio.cloud.unicom;

/** The carrier gateway's answer for one play URL: the free-flow URL, or null with a code. */
public final class UnicomResult {
    /** 0 when url is the free-flow address; else the gateway's code, -1 when unreachable. */
    public int code;
    public String url;
}
