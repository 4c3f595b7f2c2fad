/*
 * Watches a HorizontalListView's adapter data. A change resets the list's state while holding the
 * view's lock, and an invalidation clears the list. In both cases the view is then redrawn and
 * asked for a new layout.
 */
package com.cyvolio.cloud.app.ui;

import android.database.DataSetObserver;

final class HorizontalListDataObserver extends DataSetObserver {
	final HorizontalListView listView;
	
	HorizontalListDataObserver(HorizontalListView listView_) {
		this.listView = listView_;
	}

	 @Override
	public final void onChanged() {
		 synchronized(this.listView) {
			 HorizontalListView.resetState(this.listView);
		 }
		
		this.listView.invalidate();
		this.listView.requestLayout();
	}
	 
	@Override
	public final void onInvalidated() {
		this.listView.clear();
		this.listView.invalidate();
		this.listView.requestLayout();
	}
}
