package com.cyvolio.cloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * A strip of items laid out side by side (page or year tabs), scrolled sideways; the arrows beside
 * it move the selection one item left or right. An {@link OnScrollListener} hears a drag start
 * (state 1), its end (state 0) and each new layout of the items.
 */
@SuppressWarnings("deprecation")
public class DirectListView extends Gallery {

	/** Scroll states as AbsListView.OnScrollListener's: 0 idle, 1 touch scroll. */
	public interface OnScrollListener {
		void onScrollStateChanged(DirectListView view, int scrollState);

		void onScroll(DirectListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	private OnScrollListener scrollListener;

	public DirectListView(Context context) {
		super(context);
	}

	public DirectListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Selects the item at position when it exists; the strip scrolls to it. */
	@Override
	public void setSelection(int position) {
		if (getAdapter() != null && position >= 0 && position < getAdapter().getCount()) {
			super.setSelection(position);
		}
	}

	public void setOnScrollListener(OnScrollListener listener) {
		scrollListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = super.onTouchEvent(event);
		if (scrollListener != null) {
			int action = event.getActionMasked();
			if (action == MotionEvent.ACTION_DOWN) {
				scrollListener.onScrollStateChanged(this, 1);
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				scrollListener.onScrollStateChanged(this, 0);
			}
		}
		return handled;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (scrollListener != null) {
			scrollListener.onScroll(this, getFirstVisiblePosition(), getChildCount(), getCount());
		}
	}
}
