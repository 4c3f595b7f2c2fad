/*
 * Batch info input: the items to query and a format that defaults to flv, which is sent as
 * platform 0.
 */
package com.cyvolio.cloud.vod.data;

import java.io.Serializable;
import java.util.List;

public final class VodBatchRequest implements Serializable
{

    public List<VodBatchItem> items;
    public VideoFormat format;

    public VodBatchRequest()
    {
        format = VideoFormat.flv;
    }
}
