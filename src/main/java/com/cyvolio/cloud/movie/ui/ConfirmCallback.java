/*
 * Completes the reservation that ActionClickListener defers when the source dialog is confirmed:
 * it sends request type 2, marks the item pending and refreshes the list.
 */
package com.cyvolio.cloud.movie.ui;

import com.cyvolio.cloud.frame.thunder.ui.SelectionCallback;

final class ConfirmCallback implements SelectionCallback {
	final ActionClickListener listener;
	
	ConfirmCallback(ActionClickListener clickListener) {
		listener = clickListener;
	}

	@Override
	public final void onConfirm() {
		MovieFragment.setBookState(listener.adapter.fragment, listener.item, 2);
		MovieFragment.addHistory(listener.adapter.fragment, listener.item.id);
		listener.adapter.fragment.refreshAdapter();
	}

}
