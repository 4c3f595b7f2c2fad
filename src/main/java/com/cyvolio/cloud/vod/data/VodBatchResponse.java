/*
 * Parsed batch info reply with results keyed by item id; resultMap is null when the reply lacks a
 * resp array.
 */
package com.cyvolio.cloud.vod.data;

import java.io.Serializable;
import java.util.Map;

public final class VodBatchResponse
    implements Serializable
{

    public int ret;
    public String msg;
    public Map<Integer, VodBatchItemResult> resultMap;

    public VodBatchResponse()
    {
    }
}
