/*
 * Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh, not served on Maven
 * Central): a small working replacement with the members the app calls.
 */
package com.handmark.pulltorefresh.library;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/** Passes label changes on to every layout it was made for (header, footer or both). */
public class LoadingLayoutProxy implements ILoadingLayout {
    private final List<LoadingLayout> layouts = new ArrayList<LoadingLayout>();

    void add(LoadingLayout layout) {
        layouts.add(layout);
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        for (LoadingLayout layout : layouts) {
            layout.setLastUpdatedLabel(label);
        }
    }

    @Override
    public void setLoadingDrawable(Drawable drawable) {
        for (LoadingLayout layout : layouts) {
            layout.setLoadingDrawable(drawable);
        }
    }

    @Override
    public void setPullLabel(CharSequence label) {
        for (LoadingLayout layout : layouts) {
            layout.setPullLabel(label);
        }
    }

    @Override
    public void setRefreshingLabel(CharSequence label) {
        for (LoadingLayout layout : layouts) {
            layout.setRefreshingLabel(label);
        }
    }

    @Override
    public void setReleaseLabel(CharSequence label) {
        for (LoadingLayout layout : layouts) {
            layout.setReleaseLabel(label);
        }
    }
}
