/*
 * Per-item batch result filled by BatchInfoParser; qualities stays null when the reply has no
 * qualitylist.
 */
package com.cyvolio.cloud.vod.data;

import java.io.Serializable;
import java.util.List;

public final class VodBatchItemResult
    implements Serializable
{

    public int result;
    public int id;
    public int duration;
    public String screenShot;
    public List<Integer> qualities;

    public VodBatchItemResult()
    {
    }
}
