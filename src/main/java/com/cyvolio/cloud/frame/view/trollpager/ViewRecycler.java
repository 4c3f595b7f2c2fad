/*
 * Holds the scrap storage used by RecyclingPagerAdapter. It keeps per-type SparseArrays of
 * detached views keyed by page position, plus arrays for currently active views. initScrapHeaps
 * sets up one view type whose heap is reachable both as scrapHeap and as scrapViews[0].
 * getScrapView removes and returns the view to reuse for a position.
 */
package com.cyvolio.cloud.frame.view.trollpager;

import android.util.SparseArray;
import android.view.View;

public final class ViewRecycler {
    SparseArray<View>[] scrapViews;
    SparseArray<View> scrapHeap;
    int viewTypeCount;
    View[] activeViews = new View[0];
    int[] activeViewTypes = new int[0];

    // Takes the scrap view stored for the position, or else the last one in the heap
    static View getScrapView(SparseArray<View> scrapViews, int position) {
        int size = scrapViews.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                int keyAt = scrapViews.keyAt(i);
                View view = scrapViews.get(keyAt);
                if (keyAt == position) {
                    scrapViews.remove(keyAt);
                    return view;
                }
            }
            // When no key matches, the largest key is taken because SparseArray sorts its keys;
            // for example, keys {1,4} asked for position 2 return the view at 4.
            int lastIndex = size - 1;
            View lastView = scrapViews.valueAt(lastIndex);
            scrapViews.remove(scrapViews.keyAt(lastIndex));
            return lastView;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public final void initScrapHeaps() {
        int viewTypeCount = 1;
        SparseArray<View>[] heaps = new SparseArray[1];
        for (int i = 0; i <= 0; i++) {
            heaps[i] = new SparseArray<>();
        }
        this.viewTypeCount = viewTypeCount;
        // scrapHeap and scrapViews[0] are the same object, so both paths in the adapter reach one
        // heap.
        this.scrapHeap = heaps[0];
        this.scrapViews = heaps;
    }
}
