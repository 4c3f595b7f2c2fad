/*
 * Forwards the framework list's scroll callbacks to a listener typed with this class, so the
 * listener receives this list as the source while the scroll state and item counts pass through
 * unchanged.
 */
package com.cyvolio.cloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;

/** A multi-column list that tells an {@link OnScrollListener} of its scrolling. */
public class PLA_AbsListView extends PLA_AdapterView<ListAdapter> {

	/** Scroll states as AbsListView.OnScrollListener's: 0 idle, 1 touch scroll, 2 fling. */
	public interface OnScrollListener {
		void onScrollStateChanged(PLA_AbsListView view, int scrollState);

		void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	public PLA_AbsListView(Context context) {
		super(context);
	}

	public PLA_AbsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A null listener clears any adapter set earlier; a non-null one is wrapped anew on each call,
	 * replacing the previous wrapper.
	 */
	public void setOnScrollListener(final OnScrollListener listener) {
		super.setOnScrollListener(listener == null ? null : new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The framework's view argument is dropped in favour of this list.
				listener.onScrollStateChanged(PLA_AbsListView.this, scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				listener.onScroll(PLA_AbsListView.this, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
	}
}
