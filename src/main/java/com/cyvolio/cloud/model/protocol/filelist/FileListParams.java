/*
 * Carries the paging and identity fields of a file list call. String fields default to empty and
 * operation to filesGet, and the full constructor derives the counts from the lists it is given.
 */
package com.cyvolio.cloud.model.protocol.filelist;

import java.util.List;

public final class FileListParams {
    public String userId = "";

    public String peerId = "";

    public String imei = "";

    public String productId = "";

    /**
     * offset and total start at 0, and hasMore at false, until they are set.
     */
    public long offset = 0;

    public long total = 0;

    public boolean hasMore = false;

    public String operation = "filesGet";

    public List<FileItem> items;

    public List<FileItem> subItems;

    public String cursor = "";

    public int itemCount;

    public int subItemCount;

    public boolean recursive = false;

    public String keyword;

    public FileListParams() {
    }

    public FileListParams(String userId, String peerId, String imei, String productId,
                          long offset, List<FileItem> items, List<FileItem> subItems,
                          boolean recursive) {
        this.userId = userId;
        this.peerId = peerId;
        this.imei = imei;
        this.productId = productId;
        this.offset = offset;
        this.items = items;
        // itemCount stays 0 for a null or empty items list; subItemCount below gets the same
        // result through a ternary.
        if (this.items != null && this.items.size() > 0) {
            itemCount = this.items.size();
        }
        this.subItems = subItems;
        this.subItemCount = this.subItems == null ? 0 : this.subItems.size();
        this.recursive = recursive;
    }
}
