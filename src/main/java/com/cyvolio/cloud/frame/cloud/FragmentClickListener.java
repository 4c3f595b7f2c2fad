/*
 * One click handler shared by the cloud page's views, dispatching on view id. It reads and writes
 * CloudFragment's fields directly. currentTab picks which of the three lists a command targets,
 * editing and state gate tab switching, and filterPopup and confirmDialog are created on demand.
 * Deletion goes through a ConfirmDialog whose confirm, cancel and dismiss listeners act back on
 * the fragment.
 */
package com.cyvolio.cloud.frame.cloud;

import android.view.View;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.commonview.dialog.ConfirmDialog;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;
import com.cyvolio.cloud.service.DownloadService;
import com.cyvolio.cloud.task.DownloadListActivity;

final class FragmentClickListener implements View.OnClickListener {
	
	final CloudFragment fragment;
	
	FragmentClickListener(CloudFragment host) {
		this.fragment = host;
	}
	
	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.cloud_selected_delete: {
			// Stays 0 for a tab index outside 0 to 2, so no dialog is shown then.
			int selectedCount = 0;
			switch (fragment.currentTab) {
			case 0:
				selectedCount = fragment.thunderList.getSelectedCount();
				break;
			case 1:
				selectedCount = fragment.vodList.getSelectedCount();
				break;
			case 2:
				selectedCount = fragment.lixianList.getSelectedCount();
				break;
			default:
				break;
			}
			// A dialog is built only when something is selected and no dialog is showing, so
			// repeated taps don't stack dialogs; with 3 tasks selected, the text is formatted with
			// 3.
			if (selectedCount > 0 && (fragment.confirmDialog == null || fragment.confirmDialog != null && !fragment.confirmDialog.isShowing())) {
				fragment.confirmDialog = new ConfirmDialog(fragment.getActivity());
				fragment.confirmDialog.setContentText(String.format(BrothersApplication.getInstance().getString(R.string.cloud_delete_confirm), selectedCount));
				fragment.confirmDialog.setConfirmText(BrothersApplication.getInstance().getString(R.string.cloud_delete));
				fragment.confirmDialog.setCancelText(BrothersApplication.getInstance().getString(R.string.cloud_delete_cancel));
				// The tab is captured now, so confirming deletes from this tab even if currentTab
				// changes meanwhile.
				fragment.confirmDialog.setConfirmListener(new ConfirmClickListener(fragment, fragment.currentTab, false));
				fragment.confirmDialog.setCancelListener(new CancelClickListener(fragment));
				fragment.confirmDialog.setOnDismissListener(new CloudDismissListener(fragment));
				fragment.confirmDialog.show();
			}
			break;
		}
		case R.id.t_action_btn:
			fragment.loginOrInit();
			break;
		case R.id.cloud_bth_check:
			switch (fragment.currentTab) {
			case 0:
				fragment.thunderList.selectAll();
				break;
			case 1:
				fragment.vodList.selectAll();
				break;
			case 2:
				fragment.lixianList.selectAll();
				break;
			default:
				break;
			}
			// Refreshes the count text and the delete button's enabled state after selecting all.
			fragment.updateEditCount(fragment.currentTab);
			break;
		case R.id.cloud_cancel:
			fragment.cancelEdit();
			break;
		case R.id.cloud_thunder_text:
			// Header taps switch pages only outside edit mode and before destruction; setEditMode
			// also disables scrolling while editing.
			if (!fragment.editing && fragment.state != LoadState.destroy)
				fragment.pageScroller.scrollToPage(0);
			break;
		case R.id.cloud_vod_text:
			if (!fragment.editing && fragment.state != LoadState.destroy)
				fragment.pageScroller.scrollToPage(1);
			break;
		case R.id.cloud_lixian_text:
			if (!fragment.editing && fragment.state != LoadState.destroy)
				fragment.pageScroller.scrollToPage(2);
			break;
		case R.id.back_btn: { // the title bar's back button serves as the filter button
			// The popup is rebuilt on demand if it was never created.
			if (fragment.filterPopup == null) {
				fragment.createFilterPopup();
			}
			if (fragment.filterPopup != null) {
				// A tap while the popup is open closes it; otherwise it drops down below
				// anchorView only while the activity is alive and not finishing.
				if (fragment.filterPopup.isShowing()) {
					fragment.dismissFilterPopup();
				} else if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
					try {
						fragment.filterPopup.showAsDropDown(fragment.anchorView, 0, 0);
					} catch (IllegalStateException e) {
						// Window exceptions from showing are printed and swallowed.
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
				}
			}
			break;
		}
		case R.id.cloud_filter_all_tv: {
			// The source type is fixed per view, so each inner switch below always takes its all
			// branch.
			CloudSourceType sourceType = CloudSourceType.all;
			switch (fragment.currentTab) {
			case 0:
				fragment.thunderList.setFilterMode(sourceType);
				switch (sourceType) {
				case all:
					// Reports the tab name and the chosen filter under event 3214.
					StatReporter2.reportTwoText(3214, "thunder", "all");
					break;
				case video:
					StatReporter2.reportTwoText(3214, "thunder", "video");
					break;
				default:
					break;
				}
				break;
			case 1:
				// Do nothing
				break;
			case 2:
				fragment.lixianList.setFilterMode(sourceType);
				switch (sourceType) {
				case all:
					StatReporter2.reportTwoText(3214, "lixian", "all");
					break;
				case video:
					StatReporter2.reportTwoText(3214, "lixian", "video");
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
			// Recolors the all/video texts to match the new filter before the popup closes.
			fragment.refreshFilterButton();
			if (fragment.filterPopup != null && fragment.filterPopup.isShowing())
				fragment.filterPopup.dismiss();
			break;
		}
		case R.id.cloud_filter_video_tv: {
			// Same flow as the all case, with the video filter.
			CloudSourceType sourceType = CloudSourceType.video;
			switch (fragment.currentTab) {
			case 0:
				fragment.thunderList.setFilterMode(sourceType);
				switch (sourceType) {
				case all:
					StatReporter2.reportTwoText(3214, "thunder", "all");
					break;
				case video:
					StatReporter2.reportTwoText(3214, "thunder", "video");
					break;
				default:
					break;
				}
				break;
			case 1:
				// Do nothing
				break;
			case 2:
				fragment.lixianList.setFilterMode(sourceType);
				switch (sourceType) {
				case all:
					StatReporter2.reportTwoText(3214, "lixian", "all");
					break;
				case video:
					StatReporter2.reportTwoText(3214, "lixian", "video");
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
			fragment.refreshFilterButton();
			if (fragment.filterPopup != null && fragment.filterPopup.isShowing())
				fragment.filterPopup.dismiss();
			break;
		}
		case R.id.download_entrance:
			StatReporter2.reportTwoText(3214, "click_view", "download_entrance");
			// The new-task mark is cleared only while the entrance shows its indicator.
			if (fragment.downloadEntrance.isIndicatorVisible())
				DownloadService.getInstance().clearNewTaskMark();

			StatReporter2.reportModule("cloud");
			DownloadListActivity.openDownloadList(fragment.getActivity());
			break;
		default:
			break;
		}
	}
}
