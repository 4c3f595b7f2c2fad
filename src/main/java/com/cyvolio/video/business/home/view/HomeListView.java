/*
 * ListView that, when header scrolling is turned off, declines to intercept touches landing on its
 * header rows, so those gestures reach the header's child views first.
 */
package com.cyvolio.video.business.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 能单独设置headerview可否支持滚动的ListView
 */
public class HomeListView extends ListView {

    private boolean headerViewsScrollable = true;

    public HomeListView(Context context) {
        super(context);
    }

    public HomeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setHeaderViewsScrollable(boolean scrollable) {
        this.headerViewsScrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if ((headerViewsScrollable == false) && (isTouchOnHeader(ev))) {
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    /**
     * Checks against the last header's position. If that position lies before the first visible
     * row, the headers are scrolled off and the result is false. If it is on screen, the touch
     * counts as on a header when its y is above that header's bottom. With no headers the position
     * is -1, so the result is false. If the last header lies past the last visible row, the result
     * stays true.
     */
    private boolean isTouchOnHeader(MotionEvent ev) {
        boolean isTouchOnHeader = true;
        int headerPosition = getHeaderViewsCount() - 1;
        int firstChildIndex = getFirstVisiblePosition();
        int lastChildIndex = getLastVisiblePosition();
        if (firstChildIndex <= headerPosition) {
            if (headerPosition <= lastChildIndex) {
                int headerIndex = headerPosition - firstChildIndex;
                View headerView = getChildAt(headerIndex);
                isTouchOnHeader = ev.getY() < headerView.getBottom();
            }
        } else {
            isTouchOnHeader = false;
        }
        return isTouchOnHeader;
    }

}
