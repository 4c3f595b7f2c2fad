/*
 * Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh, not served on Maven
 * Central): a small working replacement with the members the app calls.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/** Pull to refresh around a list-like view, telling when its last row comes into sight. */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T>
        implements AbsListView.OnScrollListener {
    private AbsListView.OnScrollListener onScrollListener;
    private OnLastItemVisibleListener onLastItemVisibleListener;
    private boolean lastItemVisible;

    public PullToRefreshAdapterViewBase(Context context) {
        this(context, (AttributeSet) null);
    }

    public PullToRefreshAdapterViewBase(Context context, Mode mode) {
        this(context, (AttributeSet) null);
        setMode(mode);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        getRefreshableView().setOnScrollListener(this);
    }

    public void setAdapter(ListAdapter adapter) {
        ((AdapterView<ListAdapter>) getRefreshableView()).setAdapter(adapter);
    }

    public final void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public final void setOnScrollListener(AbsListView.OnScrollListener listener) {
        onScrollListener = listener;
    }

    public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        onLastItemVisibleListener = listener;
    }

    /** Shows the view in the list's place while the list is empty; a view of no parent goes under the list. */
    public final void setEmptyView(View emptyView) {
        // Unlike the library, which skips a null view and moves any view into a frame laid over
        // the list, a null view throws here and a view that already has a parent stays where it
        // is; a new one is added below the list and shares its weight.
        if (emptyView.getParent() == null) {
            addView(emptyView, indexOfChild(getRefreshableView()) + 1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
        getRefreshableView().setEmptyView(emptyView);
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        lastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
        if (onScrollListener != null) {
            onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && lastItemVisible && onLastItemVisibleListener != null) {
            onLastItemVisibleListener.onLastItemVisible();
        }
        if (onScrollListener != null) {
            onScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    protected boolean isReadyForPullStart() {
        T view = getRefreshableView();
        if (view.getCount() == 0 || view.getChildCount() == 0) {
            return true;
        }
        return view.getFirstVisiblePosition() == 0 && view.getChildAt(0).getTop() >= view.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        T view = getRefreshableView();
        int count = view.getCount();
        if (count == 0 || view.getChildCount() == 0) {
            return true;
        }
        int last = view.getLastVisiblePosition();
        View lastChild = view.getChildAt(view.getChildCount() - 1);
        return last >= count - 1 && lastChild.getBottom() <= view.getHeight() - view.getPaddingBottom();
    }
}
