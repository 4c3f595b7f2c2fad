/*
 * One click listener serves the download list's title bar, edit bar, tabs, empty-state views,
 * tips, advert and batch buttons, and dispatches on the clicked view's id. Most cases forward to a
 * single fragment method, while a few first dismiss the share popup, clear the selection or report
 * a stats event. Unknown ids are ignored.
 */
package com.cyvolio.cloud.task;

import com.cyvolio.cloud.R;
import android.content.Context;
import android.view.View;

import com.cyvolio.cloud.commonview.ToastType;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.model.protocol.ProtocolStats;

final class TitleBarClickListener implements View.OnClickListener {
    private final DownloadListFragment fragment;

    TitleBarClickListener(DownloadListFragment owner) {
        fragment = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_left:
                fragment.handleTitleBarLeftClick();
                return;
            case R.id.editbar_right:
                // The selection is cleared before exitEditMode so that no task stays selected
                // after edit mode ends; the title is updated last.
                fragment.getCurrentTaskAdapter().clearSelection();
                fragment.exitEditMode(true);
                fragment.handleTitleByTaskClick();
                return;
            case R.id.layRightPair:
                fragment.dismissSharePW();
                // Edit mode is entered only when the current list has at least one task. With zero
                // tasks, the click only closes the share popup.
                if (fragment.getCurrentTaskCount() > 0) {
                    fragment.enterEditMode(null, null, false);
                    return;
                }
                return;
            case R.id.layBottomDel:
                // The selected count decides the outcome. For example, 3 selected tasks open the
                // delete dialog for 3, while 0 shows a toast asking the user to choose tasks
                // first.
                int checkCount = fragment.getCurrentTaskAdapter().getSelectedCount();
                if (checkCount > 0) {
                    fragment.showDeleteDialog(checkCount);
                    return;
                } else {
                    Context context = fragment.getApplicationContext();
                    ToastType toastType = ToastType.XLTOAST_TYPE_ALARM;
                    ToastUtil.show(context, fragment.getString(R.string.batch_delete_choose_first));
                    return;
                }
            // Both empty-state views and btCreate lead to the same switchToHomepageSquare call.
            case R.id.layOtherTasksEmpty:
            case R.id.btCreate:
                fragment.switchToHomepageSquare();
                return;
            case R.id.layFinishedTasksEmpty:
                fragment.switchToHomepageSquare();
                return;
            case R.id.tvUnfinishedTasks:
                fragment.switchToOtherTasksView(false, true);
                return;
            case R.id.tvFinishedTasksly:
                fragment.switchToFinishedTasksView(false, true, false);
                return;
            // Each tip handler takes a type string and a flag: false for the tip layout ids and
            // true for their matching Opt button ids.
            case R.id.checkTipLy:
                fragment.handleTipClick("type_check_network", false);
                return;
            case R.id.editbar_left:
                fragment.dispatchBackEvent();
                return;
            // advertiseLy passes false and btnCancelAd passes true to the same handler.
            case R.id.advertiseLy:
                fragment.handleAdvertiseClick(false);
                return;
            case R.id.btnCancelAd:
                fragment.handleAdvertiseClick(true);
                return;
            case R.id.btnCheckOpt:
                fragment.handleTipClick("type_check_network", true);
                return;
            case R.id.multi_select_action:
                fragment.switchToCreateTaskPage();
                return;
            case R.id.header_icon:
                fragment.showBatchPW();
                return;
            case R.id.btnSwitchCreate:
                fragment.dismissSharePW();
                fragment.switchToCreateTaskPage();
                return;
            // Start all and pause all each report their own banner stat, act on the tasks, and
            // then close the share popup.
            case R.id.btStartAll:
                ProtocolStats.reportBannerOne();
                fragment.resumeTasksIfNeccessary(null);
                fragment.dismissSharePW();
                return;
            case R.id.btPauseAll:
                ProtocolStats.reportBannerTwo();
                fragment.onBatchPauseTasks();
                fragment.dismissSharePW();
                return;
            case R.id.storageTipLy:
                fragment.handleTipClick("type_storage", false);
                return;
            case R.id.btnStorageOpt:
                fragment.handleTipClick("type_storage", true);
                return;
            case R.id.sdcardTipLy:
                fragment.handleTipClick("type_sdcard", false);
                return;
            case R.id.btnSDCardOpt:
                fragment.handleTipClick("type_sdcard", true);
                return;
            case R.id.networkTipLy:
                fragment.handleTipClick("type_net_disable", false);
                return;
            case R.id.btnNetworkOpt:
                fragment.handleTipClick("type_net_disable", true);
                return;
            default:
                return;
        }
    }
}
