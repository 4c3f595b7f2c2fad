/*
 * Stand-in for ActionBar-PullToRefresh (not served by Maven Central): a frame whose content can be
 * pulled down from its top; a pull longer than the threshold starts a refresh, which lasts until
 * setRefreshComplete.
 */
package uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class PullToRefreshLayout extends FrameLayout {

    private OnRefreshListener listener;
    private boolean allChildrenPullable;
    private boolean refreshing;
    private float startY = -1;
    private final float threshold;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The pull needed to start a refresh is a fixed 80 dp in this stub, while the library
        // scales it to the height of the view being pulled.
        threshold = 80 * context.getResources().getDisplayMetrics().density;
    }

    /** Used by ActionBarPullToRefresh.SetupWizard. */
    public void setup(OnRefreshListener l, boolean allPullable) {
        listener = l;
        allChildrenPullable = allPullable;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean value) {
        // In this stub this only sets the flag; the library also shows or hides its progress
        // header at the top of the screen, which this stub never draws.
        refreshing = value;
    }

    public void setRefreshComplete() {
        refreshing = false;
    }

    private boolean contentAtTop() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE && child.canScrollVertically(-1)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!allChildrenPullable || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = contentAtTop() ? ev.getY() : -1;
                return false;
            case MotionEvent.ACTION_MOVE:
                return startY >= 0 && ev.getY() - startY > threshold / 4;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (startY < 0) {
            return super.onTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            boolean pulled = ev.getY() - startY >= threshold;
            startY = -1;
            if (pulled && !refreshing) {
                refreshing = true;
                if (listener != null) {
                    listener.onRefreshStarted(this);
                }
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            startY = -1;
        }
        return true;
    }
}
