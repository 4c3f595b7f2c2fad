package com.cyvolio.cloud.frame.view.trollpager;

import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * PagerAdapter that hands views detached in destroyItem back to getView as convertView.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    private final ViewRecycler recycler;

    public RecyclingPagerAdapter() {
        this(new ViewRecycler());
    }

    private RecyclingPagerAdapter(ViewRecycler recycler) {
        this.recycler = recycler;
        recycler.initScrapHeaps();
    }

    /**
     * convertView is a recycled view or null. The returned view must have no parent, because
     * instantiateItem adds it to the container.
     */
    public abstract View getView(int position, View convertView);

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        ViewRecycler viewRecycler = recycler;
        // With one view type, both branches store into the same array.
        if (viewRecycler.viewTypeCount == 1) {
            viewRecycler.scrapHeap.put(position, view);
        } else {
            viewRecycler.scrapViews[0].put(position, view);
        }
        // setAccessibilityDelegate exists only from API 14, so older devices skip this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            view.setAccessibilityDelegate(null);
        }
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        ViewRecycler viewRecycler = recycler;
        // A view scrapped for this same position is preferred, so a returning page gets its old
        // view back.
        View scrapView = viewRecycler.viewTypeCount == 1 ? ViewRecycler.getScrapView(viewRecycler.scrapHeap, position) : viewRecycler.scrapViews.length > 0 ? ViewRecycler.getScrapView(viewRecycler.scrapViews[0], position) : null;

        View view = getView(position, scrapView);
        container.addView(view);
        return view;
    }

    @Override // android.support.v4.view.PagerAdapter
    public final boolean isViewFromObject(View view, Object o) {
        // Each page object is its view itself.
        return view == o;
    }

    @Override // android.support.v4.view.PagerAdapter
    public void notifyDataSetChanged() {
        ViewRecycler viewRecycler = recycler;
        View[] viewArr = viewRecycler.activeViews;
        int[] iArr = viewRecycler.activeViewTypes;
        boolean multipleTypes = viewRecycler.viewTypeCount > 1;
        SparseArray<View> sparseArray = viewRecycler.scrapHeap;
        // Move the remaining active views to the scrap heaps
        for (int length = viewArr.length - 1; length >= 0; length--) {
            View view = viewArr[length];
            if (view != null) {
                // A type of -1 marks an emptied slot, and negative types are never scrapped.
                int i2 = iArr[length];
                viewArr[length] = null;
                iArr[length] = -1;
                if (i2 >= 0) {
                    if (multipleTypes) {
                        sparseArray = viewRecycler.scrapViews[i2];
                    }
                    sparseArray.put(length, view);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        view.setAccessibilityDelegate(null);
                    }
                }
            }
        }
        // Trim each scrap heap to the number of active views
        int length2 = viewRecycler.activeViews.length;
        int i3 = viewRecycler.viewTypeCount;
        SparseArray<View>[] sparseArrayArr = viewRecycler.scrapViews;
        for (int i4 = 0; i4 < i3; i4++) {
            SparseArray<View> sparseArray2 = sparseArrayArr[i4];
            int size = sparseArray2.size();
            // For example, 5 scraps with 3 active views drop the 2 highest keys. With no active
            // views every scrap is dropped, and a negative surplus removes nothing.
            int i5 = size - length2;
            int i6 = size - 1;
            for (int i7 = 0; i7 < i5; i7++) {
                sparseArray2.remove(sparseArray2.keyAt(i6));
                i6--;
            }
        }
        super.notifyDataSetChanged();
    }
}
