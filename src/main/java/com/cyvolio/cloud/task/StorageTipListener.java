/*
 * Shows the storage view when list scrolling stops (state 0). During scrolling (states 1 and 2) it
 * hides the view, but only when the list on screen is longer than one page.
 */
package com.cyvolio.cloud.task;

import com.cyvolio.cloud.task.view.ScrollStateListener;

final class StorageTipListener
        implements ScrollStateListener {
    private final DownloadListFragment fragment;

    StorageTipListener(DownloadListFragment owner) {
        fragment = owner;
    }

    @Override
    public final void onScrollStateChanged(int scrollState) {
        switch (scrollState) {
            case 0:
                fragment.showStorageView();
                return;
            case 1:
            case 2:
                // View 1 is judged by mIsFinisheLVOverOnePage and any other view by
                // mIsOtherLVOverOnePage; a short list leaves the storage view as it is.
                if (fragment.mCurrentView == 1) {
                    if (fragment.mIsFinisheLVOverOnePage) {
                        fragment.dismissStrorageView();
                        return;
                    }
                    return;
                } else if (fragment.mIsOtherLVOverOnePage) {
                    fragment.dismissStrorageView();
                    return;
                } else {
                    return;
                }
            default:
                return;
        }
    }
}
