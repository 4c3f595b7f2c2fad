package com.cyvolio.cloud.app.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * A list laid out sideways: the adapter's views side by side at their measured widths, scrolled
 * and flung with the finger. Only the views in sight are children: children are positions
 * firstPosition + 1 ... lastPosition - 1. Gestures come through HorizontalListGestureListener,
 * adapter changes through HorizontalListDataObserver; a scroll listener hears the scroll state and
 * the positions in sight after each layout.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	/** Told how the list scrolls, in the terms of AbsListView's listener. */
	public interface OnScrollListener {
		int SCROLL_STATE_IDLE = 0;
		int SCROLL_STATE_TOUCH_SCROLL = 1;
		int SCROLL_STATE_FLING = 2;

		void onScrollStateChanged(AdapterView<?> view, int scrollState);

		void onScroll(AdapterView<?> view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	ListAdapter adapter;
	/** The position just left of the first child. */
	int firstPosition = -1;
	/** The position just right of the last child. */
	int lastPosition = 0;
	/** Scroll asked for by the finger since the last layout, in pixels (positive: to the right end). */
	int scrollOffset;
	OnItemClickListener onItemClickListener;
	OnItemLongClickListener onItemLongClickListener;
	OnItemSelectedListener onItemSelectedListener;

	private int currentX;
	private int nextX;
	private int maxX = Integer.MAX_VALUE;
	/** Left edge of the first child relative to the list's left edge. */
	private int displayOffset;
	private boolean dataChanged;
	private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;
	private OnScrollListener scrollListener;
	private final Scroller scroller;
	private final GestureDetector gestureDetector;
	private final LinkedList<View> recycled = new LinkedList<View>();
	private final DataSetObserver dataObserver = new HorizontalListDataObserver(this);
	private final Runnable layoutRunnable = new HorizontalListLayoutRunnable(this);

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new HorizontalListGestureListener(this));
	}

	/** The adapter's data changed: the next layout starts again from the current scroll position. */
	static void resetState(HorizontalListView view) {
		view.dataChanged = true;
	}

	/** Forgets the children and the scroll position. */
	void clear() {
		resetPositions();
		removeAllViewsInLayout();
		requestLayout();
	}

	private void resetPositions() {
		firstPosition = -1;
		lastPosition = 0;
		displayOffset = 0;
		currentX = 0;
		nextX = 0;
		scrollOffset = 0;
		maxX = Integer.MAX_VALUE;
	}

	boolean handleDown() {
		scroller.forceFinished(true);
		setScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		return true;
	}

	boolean handleFling(float velocityX) {
		synchronized (this) {
			scroller.fling(nextX, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
		}
		setScrollState(OnScrollListener.SCROLL_STATE_FLING);
		requestLayout();
		return true;
	}

	public void setOnScrollListener(OnScrollListener listener) {
		scrollListener = listener;
	}

	private void setScrollState(int state) {
		if (state != scrollState) {
			scrollState = state;
			if (scrollListener != null) {
				scrollListener.onScrollStateChanged(this, state);
			}
		}
	}

	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	@Override
	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		onItemLongClickListener = listener;
	}

	@Override
	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		onItemSelectedListener = listener;
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter newAdapter) {
		if (adapter != null) {
			adapter.unregisterDataSetObserver(dataObserver);
		}
		adapter = newAdapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		recycled.clear();
		clear();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/** Scrolls so that the position's view starts at the left edge (as far as the list reaches). */
	@Override
	public void setSelection(int position) {
		if (adapter == null) {
			return;
		}
		int x = 0;
		for (int i = 0; i < position && i < adapter.getCount(); i++) {
			View view = adapter.getView(i, null, this);
			view.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
			x += view.getMeasuredWidth();
		}
		synchronized (this) {
			scroller.forceFinished(true);
			scrollOffset = x - nextX;
		}
		requestLayout();
	}

	@Override
	public int getFirstVisiblePosition() {
		return firstPosition + 1;
	}

	@Override
	public int getLastVisiblePosition() {
		return lastPosition - 1;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		handled |= gestureDetector.onTouchEvent(ev);
		if ((ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)
				&& scroller.isFinished()) {
			setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
		}
		return handled;
	}

	@Override
	protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (adapter == null) {
			return;
		}
		if (dataChanged) {
			int keep = currentX;
			resetPositions();
			removeAllViewsInLayout();
			nextX = keep;
			dataChanged = false;
		}
		if (scroller.computeScrollOffset()) {
			nextX = scroller.getCurrX();
		}
		nextX += scrollOffset;
		scrollOffset = 0;
		if (nextX <= 0) {
			nextX = 0;
			scroller.forceFinished(true);
		}
		if (nextX >= maxX) {
			nextX = maxX;
			scroller.forceFinished(true);
		}
		int dx = currentX - nextX;
		removeNonVisible(dx);
		fill(dx);
		position(dx);
		currentX = nextX;
		if (scrollListener != null) {
			scrollListener.onScroll(this, getFirstVisiblePosition(), getChildCount(), adapter.getCount());
		}
		if (!scroller.isFinished()) {
			post(layoutRunnable);
		} else if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
			setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
		}
	}

	private void addChild(View child, int index) {
		LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, index, params, true);
		child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
	}

	/** Adds views at both ends while they would come in sight once moved by dx. */
	private void fill(int dx) {
		int edge = displayOffset;
		for (int i = 0; i < getChildCount(); i++) {
			edge += getChildAt(i).getMeasuredWidth();
		}
		while (edge + dx < getWidth() && lastPosition < adapter.getCount()) {
			View child = adapter.getView(lastPosition, recycled.poll(), this);
			addChild(child, -1);
			edge += child.getMeasuredWidth();
			if (lastPosition == adapter.getCount() - 1) {
				// The right end is known once the last view is in: the list scrolls no further.
				maxX = Math.max(0, currentX + edge - getWidth());
			}
			lastPosition++;
		}
		while (displayOffset + dx > 0 && firstPosition >= 0) {
			View child = adapter.getView(firstPosition, recycled.poll(), this);
			addChild(child, 0);
			firstPosition--;
			displayOffset -= child.getMeasuredWidth();
		}
	}

	/** Drops the views that would be out of sight once moved by dx, keeping them for reuse. */
	private void removeNonVisible(int dx) {
		View child = getChildAt(0);
		while (child != null && displayOffset + child.getMeasuredWidth() + dx <= 0) {
			displayOffset += child.getMeasuredWidth();
			recycled.offer(child);
			removeViewInLayout(child);
			firstPosition++;
			child = getChildAt(0);
		}
		int right = displayOffset;
		for (int i = 0; i < getChildCount(); i++) {
			right += getChildAt(i).getMeasuredWidth();
		}
		child = getChildAt(getChildCount() - 1);
		while (child != null && right - child.getMeasuredWidth() + dx >= getWidth()) {
			right -= child.getMeasuredWidth();
			recycled.offer(child);
			removeViewInLayout(child);
			lastPosition--;
			child = getChildAt(getChildCount() - 1);
		}
	}

	private void position(int dx) {
		if (getChildCount() > 0) {
			displayOffset += dx;
			int left = displayOffset;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				int width = child.getMeasuredWidth();
				child.layout(left, 0, left + width, child.getMeasuredHeight());
				left += width;
			}
		}
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
	}
}
