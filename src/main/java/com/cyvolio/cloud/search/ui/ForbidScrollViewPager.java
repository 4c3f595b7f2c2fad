/*
 * A ViewPager whose scrolling can be switched off: while disabled, scrollTo calls are ignored and
 * the pager stays at its current offset.
 */
package com.cyvolio.cloud.search.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class ForbidScrollViewPager extends ViewPager {
    private boolean scrollEnabled = true;

    public ForbidScrollViewPager(Context context) {
        super(context);
    }
    
    public ForbidScrollViewPager(Context context, AttributeSet set) {
        super(context, set);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    /**
     * Sets the same flag as setScrollEnabled.
     */
    public void setPagingEnabled(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    @Override
    public void scrollTo(int x, int y) {
        if (scrollEnabled) {
            super.scrollTo(x, y);
        }
    }

}
