/*
 * One selectable quality, pairing a display label with an index; EpisodeInfo holds a list of
 * these.
 */
package com.cyvolio.cloud.vod.data;

import java.io.Serializable;

public final class VodQuality
    implements Serializable
{

    public String label;
    public int index;

    public VodQuality()
    {
    }
}
