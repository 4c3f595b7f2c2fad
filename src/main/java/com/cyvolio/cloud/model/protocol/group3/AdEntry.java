/*
 * Mutable per-ad record; AdManager matches entries on adId and treats status 1 as playing.
 */
package com.cyvolio.cloud.model.protocol.group3;

import java.io.Serializable;

public final class AdEntry implements Serializable {
    public int retryCount;
    public int status;
    public long adId;
    public int isGag;

}
