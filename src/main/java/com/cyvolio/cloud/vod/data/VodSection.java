/*
 * Serializable section that exposes an index and a list of VodTitleInfo through getters only.
 */
package com.cyvolio.cloud.vod.data;

import java.io.Serializable;
import java.util.List;

public final class VodSection implements Serializable {
    private int index;
    private List<VodTitleInfo> items;

    public final int getIndex() {
        return index;
    }

    public final List<VodTitleInfo> getItems() {
        return items;
    }
}
