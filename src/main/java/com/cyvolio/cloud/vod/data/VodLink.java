/*
 * Pairs a primary URL with a backup URL; EpisodeInfo collects these through addBatch.
 */
package com.cyvolio.cloud.vod.data;

import java.io.Serializable;

public final class VodLink implements Serializable {
    public String url;
    public String backupUrl;

    public VodLink() {
    }
}
