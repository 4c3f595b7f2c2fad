package com.cyvolio.cloud.model.protocol.group.resource;

/** The server's answer to a delete: rtn (0 done) and, on failure, its reason. */
public final class DeleteResourceResponse {
    public int result;
    public String errorReason;
}
