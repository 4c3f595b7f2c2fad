/*
 * Reacts to taps on one bound BT sub-task row, holding the adapter, the row's action container,
 * its position and its sub-task. A tap on the row body toggles that container, updates
 * selectedPosition, redraws and may scroll; the action buttons open a folder, download, or show
 * details through static methods on the activity.
 */
package com.cyvolio.cloud.cloudlist;

import android.graphics.Rect;
import android.view.View;

import com.cyvolio.cloud.R;

final class BtFileItemClickListener implements View.OnClickListener {
	final BtFileAdapter adapter;
	final View itemView;
	final int position;
	final SubTaskInfo subTask;
	BtFileItemClickListener(BtFileAdapter adapter, View itemView, int position, SubTaskInfo subTask){
		this.adapter = adapter;
		this.itemView = itemView;
		this.position = position;
		this.subTask = subTask;
	}
	
	@Override
	public void onClick(View v) {
		boolean needScroll = false;
		switch (v.getId()) {
			case R.id.cloud_item_root_view:
				if(this.itemView.getVisibility() == View.VISIBLE){
					this.itemView.setVisibility(View.GONE);
					adapter.selectedPosition = -1;
				}else{
					this.itemView.setVisibility(View.VISIBLE);
					
					// Example: if the last visible position is 12, lastPosition is 11. With
					// nothing open, rows 11 and 10 trigger a scroll, since the second test
					// decrements lastPosition only when the first fails. With another row already
					// open, only row 11 does.
					int lastPosition = adapter.activity.listView.getRefreshableView().getLastVisiblePosition() - 1;
					
					if(adapter.selectedPosition == -1)
					{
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
					adapter.activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
					int availableHeight = adapter.availableHeight - r.top;
					// Example with 160px rows, 1776px available and pos 10: delta = 12*160 - 1776
					// = 144, page = 144/160 + 1 = 1, offset = 144, so row 1 is placed 144px above
					// the top. A delta of -200 gives page 0 and no scroll.
					int delta = (pos + 2) * adapter.itemHeight - availableHeight;
					int page = delta / adapter.itemHeight + 1;
					int offset = delta % adapter.itemHeight;
					
					if(page > 0)
					{
						adapter.activity.listView.getRefreshableView().setSelectionFromTop(page, -offset);
					}
				}
				break;
			case R.id.cloud_item_empty_view:
				if (subTask.isDirectory) {
					CloudListBTFileActivity.openDirectory(adapter.activity, subTask);
				} else {
					CloudListBTFileActivity.downloadSubTask(adapter.activity, subTask);
				}
				break;
			case R.id.cloud_item_loading_view:
				if (subTask.isDirectory) {
					CloudListBTFileActivity.downloadSubTask(adapter.activity, subTask);
				}
				break;
			case R.id.cloud_item_retry_view:
				CloudListBTFileActivity.showSubTaskDetail(adapter.activity, subTask);
				break;
		}
	}
}
