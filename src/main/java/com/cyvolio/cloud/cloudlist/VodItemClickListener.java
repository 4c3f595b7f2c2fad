/*
 * Handles taps on one bound row of the VOD list, keeping the adapter, the item, the row's action
 * container and its position. Each action button maps to a CloudVodList call or an
 * operationListener report. The row body toggles selection in edit mode; otherwise it expands or
 * collapses the row, redrawing and maybe scrolling as the BT list does.
 */
package com.cyvolio.cloud.cloudlist;

import android.graphics.Rect;
import android.view.View;

import com.cyvolio.cloud.R;
import com.cyvolio.common.yunbo.XLYB_VODINFO;

final class VodItemClickListener implements View.OnClickListener {
	final VodListAdapter adapter;
	final XLYB_VODINFO vodInfo;
	final View itemView;
	final int position;
	VodItemClickListener(VodListAdapter adapter, XLYB_VODINFO vodInfo, View itemView, int position)
	{
		this.adapter = adapter;
		this.vodInfo = vodInfo;
		this.itemView = itemView;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		boolean needScroll = false;
		switch (v.getId()) {
		case R.id.cloud_item_loading_view:
			// Selects this item, then reports the click through operationListener if one is set.
			adapter.vodList.select(vodInfo.src_url, vodInfo.url_hash);
			if (adapter.vodList.operationListener != null) {
				adapter.vodList.operationListener.onItemClicked(1);
			}
			break;
		case R.id.cloud_item_error_view:
			CloudVodList.showDetail(adapter.vodList, vodInfo);
			break;
		case R.id.cloud_item_retry_view:
			if (adapter.vodList.operationListener != null) {
				adapter.vodList.operationListener.onFileAction(vodInfo.filename, vodInfo.filesize,
						vodInfo.createtime);
			}
			break;
		case R.id.cloud_item_empty_view:
			if (CloudVodList.isLocalUrl(vodInfo.src_url)) {
				CloudVodList.openLocal(adapter.vodList, vodInfo);
			} else {
				CloudVodList.download(adapter.vodList, vodInfo);
			}
			break;
		case R.id.cloud_item_root_view:
        	// In edit mode a tap adds or removes the item from the selection instead of expanding
        	// it; the redraw below refreshes its check icon.
        	if (adapter.vodList.editMode) {
				if (CloudVodList.isSelected(adapter.vodList, vodInfo.src_url, vodInfo.url_hash)) {
					CloudVodList.unselect(adapter.vodList, vodInfo.src_url, vodInfo.url_hash);
				} else {
					adapter.vodList.select(vodInfo.src_url, vodInfo.url_hash);
				}
				if (adapter.vodList.operationListener != null) {
					adapter.vodList.operationListener.onPageSelected(1);
				}
				
			}else if(itemView.getVisibility() == View.VISIBLE){
				itemView.setVisibility(View.GONE);
				adapter.selectedPosition = -1;
			}else{
				itemView.setVisibility(View.VISIBLE);
				
				int lastPosition = adapter.vodList.refreshListView.getRefreshableView().getLastVisiblePosition() - 1;
				
				if(adapter.selectedPosition == -1)
				{
					// As in the BT list: with last visible 12, rows 11 or 10 scroll when nothing
					// is open, and only row 11 does when another row is open.
					if(position == lastPosition || position == (lastPosition -= 1))
					{
						needScroll = true;
					}
				}
				else
				{
					if(position == lastPosition)
					{
						needScroll = true;
					}
				}
				
				adapter.selectedPosition = position;
			}
			
			adapter.notifyDataSetChanged();
			
			// Scroll so that the expanded item near the end of the list stays visible
			if(needScroll)
			{
				int pos = position;
				
				Rect r = new Rect();
				adapter.vodList.getWindowVisibleDisplayFrame(r);
				int availableHeight = adapter.availableHeight - r.top;

				// Uses the adapter's 92dp-reduced height. Example with 160px rows, 1700px
				// available and pos 10: delta = 220, page = 2, offset = 60, lowered to 40 because
				// page is not 1, giving setSelectionFromTop(2, -40).
				int delta = (pos + 2) * adapter.itemHeight - availableHeight;
				int page = delta / adapter.itemHeight + 1;
				int offset = delta % adapter.itemHeight;
				if(page == 1)
				{
					offset -= 10;
				}
				else
				{
					offset -= 20;
				}
				
				if(page > 0)
				{
					adapter.vodList.refreshListView.getRefreshableView().setSelectionFromTop(page, -offset);
				}
			}
			break;
		default:
			break;
		}
	}
}
