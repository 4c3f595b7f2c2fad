/*
 * One source in a batch info request; BatchInfoRequest sends its id, srcUrl, gcid, cid and
 * fileSize, and skips items whose srcUrl is empty.
 */
package com.cyvolio.cloud.vod.data;

import java.io.Serializable;

public final class VodBatchItem
    implements Serializable
{

    public int id;
    public long fileSize;
    public String srcUrl;
    public String cid;
    public String gcid;

    public VodBatchItem()
    {
    }
}
