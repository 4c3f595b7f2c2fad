/*
 * A pager adapter that recycles page views. destroyItem detaches a page and files it in the
 * ViewRecycler scrap heap under its position. instantiateItem takes a scrap view back out, passes
 * it as convertView to the subclass's getView, and adds the result to the container. The page
 * object is the view itself. notifyDataSetChanged moves any views in the recycler's active arrays
 * into scrap, trims every heap to the active-array length, and only then lets PagerAdapter notify
 * its observers.
 */
package com.cyvolio.cloud.frame.view.trollpager;

import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

public abstract class RecyclingPagerAdapter extends PagerAdapter {

    private final ViewRecycler recycler;

    public RecyclingPagerAdapter() {
        this(new ViewRecycler());
    }

    private RecyclingPagerAdapter(ViewRecycler recycler) {
        this.recycler = recycler;
        // Heaps must exist before destroyItem or instantiateItem dereference them.
        recycler.initScrapHeaps();
    }

    /**
     * convertView is null when the heap is empty; otherwise it is a previously destroyed page,
     * possibly from another position. The returned view is added to the container, so it must not
     * already have a parent.
     */
    public abstract View getView(int position, View convertView);

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        ViewRecycler viewRecycler = recycler;
        if (viewRecycler.viewTypeCount == 1) {
            // Keyed by position, so a second view destroyed at the same position replaces the
            // first in the heap.
            viewRecycler.scrapHeap.put(position, view);
        } else {
            viewRecycler.scrapViews[0].put(position, view);
        }
        // Clears any accessibility delegate before the view is reused; setAccessibilityDelegate
        // exists from API 14 onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            view.setAccessibilityDelegate(null);
        }
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        ViewRecycler viewRecycler = recycler;
        // Single-type recyclers read scrapHeap; otherwise the first type's heap is used, or null
        // when there are no heaps.
        View scrapView = viewRecycler.viewTypeCount == 1 ? ViewRecycler.getScrapView(viewRecycler.scrapHeap, position) : viewRecycler.scrapViews.length > 0 ? ViewRecycler.getScrapView(viewRecycler.scrapViews[0], position) : null;

        View view = getView(position, scrapView);
        container.addView(view);
        return view;
    }

    @Override // android.support.v4.view.PagerAdapter
    public final boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override // android.support.v4.view.PagerAdapter
    public void notifyDataSetChanged() {
        ViewRecycler viewRecycler = recycler;
        View[] activeViews = viewRecycler.activeViews;
        int[] activeTypes = viewRecycler.activeViewTypes;
        boolean multipleTypes = viewRecycler.viewTypeCount > 1;
        SparseArray<View> scrapHeap = viewRecycler.scrapHeap;
        // Move the remaining active views to the scrap heaps
        for (int slot = activeViews.length - 1; slot >= 0; slot--) {
            View view = activeViews[slot];
            if (view != null) {
                int viewType = activeTypes[slot];
                activeViews[slot] = null;
                // -1 marks an emptied slot; views with a negative type are dropped rather than
                // scrapped.
                activeTypes[slot] = -1;
                if (viewType >= 0) {
                    if (multipleTypes) {
                        scrapHeap = viewRecycler.scrapViews[viewType];
                    }
                    scrapHeap.put(slot, view);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        view.setAccessibilityDelegate(null);
                    }
                }
            }
        }
        // Trim each scrap heap to the number of active views
        int activeCount = viewRecycler.activeViews.length;
        int typeCount = viewRecycler.viewTypeCount;
        SparseArray<View>[] scrapHeaps = viewRecycler.scrapViews;
        for (int type = 0; type < typeCount; type++) {
            SparseArray<View> heap = scrapHeaps[type];
            int size = heap.size();
            int surplus = size - activeCount;
            int lastIndex = size - 1;
            // SparseArray keeps keys ascending, so this removes the highest positions first; for
            // example, keys {0,2,5} with activeCount 1 lose 5, then 2. With activeViews at its
            // initial length 0, every heap is emptied.
            for (int removed = 0; removed < surplus; removed++) {
                heap.remove(heap.keyAt(lastIndex));
                lastIndex--;
            }
        }
        // Observers are notified only after the heaps are settled.
        super.notifyDataSetChanged();
    }
}
