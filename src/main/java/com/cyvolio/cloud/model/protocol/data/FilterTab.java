/*
 * Key-and-title pair for one tab; MediaFilterResult.findTab matches its key against the result's
 * tab.
 */
package com.cyvolio.cloud.model.protocol.data;

public final class FilterTab {
    public String key;
    public String title;
    public FilterTab() {
    }
    public FilterTab(String key, String title) {
        this.key = key;
        this.title = title;
    }
}
