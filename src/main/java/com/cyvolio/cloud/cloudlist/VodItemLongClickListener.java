/*
 * Long-pressing a VOD row body toggles the list's edit mode; entering it selects the pressed item
 * and collapses any open row. The listener is told the new mode, the list is redrawn, and
 * returning true consumes the press so no click follows.
 */
package com.cyvolio.cloud.cloudlist;

import android.view.View;

import com.cyvolio.cloud.R;
import com.cyvolio.common.yunbo.XLYB_VODINFO;

final class VodItemLongClickListener implements View.OnLongClickListener {
	final VodListAdapter adapter;
	final XLYB_VODINFO vodInfo;
	VodItemLongClickListener(VodListAdapter adapter, XLYB_VODINFO vodInfo) {
		this.adapter = adapter;
		this.vodInfo = vodInfo;
	}
	
	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.cloud_item_root_view:
			adapter.vodList.toggleEditMode();
			if (adapter.vodList.editMode) {
				adapter.vodList.select(vodInfo.src_url, vodInfo.url_hash);
				adapter.selectedPosition = -1;
			}
			if (adapter.vodList.operationListener != null) {
				adapter.vodList.operationListener.onStateChanged(
						adapter.vodList.editMode, 1);
			}
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
		return true;
	}
}
