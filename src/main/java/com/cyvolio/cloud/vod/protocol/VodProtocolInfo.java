package com.cyvolio.cloud.vod.protocol;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What sniffing a video page found: the page's own video url and its default title, the url of
 * the page's episode list, and the episodes (items) the list holds.
 */
public class VodProtocolInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /** One episode of the page's list: its url and title, and the key and index that name it in urls. */
    public static class VodProtocolItem implements Serializable {
        private static final long serialVersionUID = 1L;
        public String url;
        public String title;
        public String key;
        public String index;
    }

    public String url;
    public String defaultTitle;
    public String listUrl;
    private final List<VodProtocolItem> items = new ArrayList<VodProtocolItem>();

    public List<VodProtocolItem> getItems() {
        return items;
    }

    public void addItem(VodProtocolItem item) {
        items.add(item);
    }
}
