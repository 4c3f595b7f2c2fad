/*
 * A long press on a row's root toggles the list's edit mode. Entering edit mode preselects the
 * pressed item and closes any open panel. The listener is told the new state with code 0 and the
 * empty view is refreshed. Returns true, so the long press is consumed.
 */
package com.cyvolio.cloud.cloudlist;

import android.view.View;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.cloudlist.protocol.RecordItem;

final class ItemLongClickListener implements View.OnLongClickListener {
	final RecordItem item;
	final CloudThunderListAdapter adapter;

	ItemLongClickListener(CloudThunderListAdapter adapter, RecordItem item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public boolean onLongClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.item_root:
			adapter.thunderList.toggleEditMode();
			if (adapter.thunderList.editMode) {
				adapter.thunderList.selectedTaskIds.add(item.recordId);
				adapter.selectedPosition = -1;
			}

			if (adapter.thunderList.vodListener != null) {
				adapter.thunderList.vodListener.onStateChanged(adapter.thunderList.editMode, 0);
			}

			adapter.thunderList.refreshEmptyView();
			break;
		default:
			break;
		}

		return true;
	}
}
