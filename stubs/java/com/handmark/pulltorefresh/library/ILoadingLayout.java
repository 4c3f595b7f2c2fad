/*
 * Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh, not served on Maven
 * Central): a small working replacement with the members the app calls.
 */
package com.handmark.pulltorefresh.library;

import android.graphics.drawable.Drawable;

/** The labels and icon shown by a refresh header or footer. */
public interface ILoadingLayout {
    void setLastUpdatedLabel(CharSequence label);

    void setLoadingDrawable(Drawable drawable);

    void setPullLabel(CharSequence label);

    void setRefreshingLabel(CharSequence label);

    void setReleaseLabel(CharSequence label);
}
