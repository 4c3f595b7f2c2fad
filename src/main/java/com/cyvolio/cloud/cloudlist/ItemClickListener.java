/*
 * Handles clicks from the slots of one CloudThunderListAdapter row, each listener bound to a
 * single RecordItem, its expandable panel and its position. Depending on the clicked view id, it
 * adds the item to the selection, reports the file's details, plays or downloads it, or handles
 * the row itself. On the row it toggles selection in edit mode, or else opens or closes the panel
 * and may scroll so the panel stays on screen.
 */
package com.cyvolio.cloud.cloudlist;

import android.graphics.Rect;
import android.view.View;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.cloudlist.protocol.RecordItem;
import com.cyvolio.cloud.device.TimeFormatUtil;

final class ItemClickListener implements View.OnClickListener {
	final RecordItem item;
	final CloudThunderListAdapter adapter;
	final View expandView;
	final int position;

	ItemClickListener(CloudThunderListAdapter adapter, RecordItem item, View expandView, int position) {
		this.adapter = adapter;
		this.item = item;
		this.expandView = expandView;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.video_loading_before: {
			adapter.thunderList.selectedTaskIds.add(item.recordId);
			if (adapter.thunderList.vodListener != null) {
				adapter.thunderList.vodListener.onItemClicked(0);
			}
		}
			break;
		case R.id.video_down_before: {
			if (adapter.thunderList.vodListener != null) {
				// createTime is multiplied by 1000 in long arithmetic before formatting, so the
				// product cannot overflow int.
				String createTime = TimeFormatUtil.formatTime(item.createTime * 1000L);
				adapter.thunderList.vodListener.onFileAction(item.name, item.size, createTime);
			}
		}
			break;
		// Only type 1 items play from this slot; clicks for other types are ignored.
		case R.id.video_loading_failed:
			if (item.fileType == 1) {
				adapter.thunderList.playTask(item);
			}
			break;
		case R.id.item_root: {
			boolean showTips = false;
			if (adapter.thunderList.editMode) {
				if (adapter.thunderList.selectedTaskIds.contains(item.recordId)) {
					adapter.thunderList.selectedTaskIds.remove(item.recordId);
				} else {
					adapter.thunderList.selectedTaskIds.add(item.recordId);
				}

				if (adapter.thunderList.vodListener != null) {
					adapter.thunderList.vodListener.onPageSelected(0);
				}
			} else {
				// Collapsing resets selectedPosition to -1, and expanding sets it to this row's
				// position.
				if (expandView.getVisibility() == View.VISIBLE) {
					expandView.setVisibility(View.GONE);
					adapter.selectedPosition = -1;
				} else {
					expandView.setVisibility(View.VISIBLE);
					int lastVisible = adapter.thunderList.listView.getRefreshableView().getLastVisiblePosition();
					// Expanding one of the last rows needs a scroll so the panel stays visible
					if (adapter.selectedPosition == -1) {
						// With no panel open, positions lastVisible-1 and lastVisible-2 trigger
						// the scroll; when one is already open, only lastVisible-1 does.
						if (position == lastVisible - 1 || position == lastVisible - 2) {
							showTips = true;
						}
					} else {
						if (position == lastVisible - 1) {
							showTips = true;
						}
					}
					adapter.selectedPosition = position;
				}
			}

			adapter.thunderList.refreshEmptyView();
			if (showTips) {
				int firstPosition = position;
				Rect r = new Rect();
				adapter.thunderList.getWindowVisibleDisplayFrame(r);
				int visibleHeight = adapter.availableWidth - r.top;
				// Worked example: with rowHeight 240, visibleHeight 1000 and position 4, delta =
				// 6*240-1000 = 440, first = 440/240+1 = 2 and remain = 440%240-20 = 180, giving
				// setSelectionFromTop(2, -180). A delta of -300 gives first 0, so no scroll
				// happens.
				int delta = (firstPosition + 2) * adapter.rowHeight - visibleHeight;
				int first = delta / adapter.rowHeight + 1;
				int remain = delta % adapter.rowHeight;
				if (first == 1) {
					remain -= 10;
				} else {
					remain -= 20;
				}

				if (first > 0) {
					adapter.thunderList.listView.getRefreshableView().setSelectionFromTop(first, -remain);
				}
			}
		}
			break;
		case R.id.download_list:
			// In this slot, type 1 items are downloaded and every other type is played.
			if (item.fileType == 1) {
				adapter.thunderList.downloadTask(item);
			} else {
				adapter.thunderList.playTask(item);
			}

			break;
		default:
			break;
		}
	}
}
