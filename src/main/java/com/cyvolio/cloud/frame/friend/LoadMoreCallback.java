package com.cyvolio.cloud.frame.friend;

/** Told when a paged list shows its last row while more pages are left. */
public interface LoadMoreCallback {
    void onLoadMore();
}
