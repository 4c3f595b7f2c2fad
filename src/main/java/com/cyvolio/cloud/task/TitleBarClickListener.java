package com.cyvolio.cloud.task;

import android.content.Context;
import android.view.View;

import com.cyvolio.cloud.commonview.ToastType;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.model.protocol.ProtocolStats;

/**
 * One listener is shared by many views and dispatches on the view id. Unknown ids do nothing.
 */
final class TitleBarClickListener implements View.OnClickListener {
    private final DownloadListFragment fragment;

    TitleBarClickListener(DownloadListFragment owner) {
        fragment = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case 2131427574:
                fragment.handleTitleBarLeftClick();
                return;
            case 2131427702:
                // Checked tasks are cleared before edit mode is switched off, then the title is
                // updated.
                fragment.getCurrentTaskAdapter().clearSelection();
                fragment.exitEditMode(true);
                fragment.handleTitleByTaskClick();
                return;
            case 2131427751:
                fragment.dismissSharePW();
                // Edit mode is entered only when the current list has at least one task. With zero
                // tasks, the click only closes the share popup.
                if (fragment.getCurrentTaskCount() > 0) {
                    fragment.enterEditMode(null, null, false);
                    return;
                }
                return;
            case 2131427769:
                int checkCount = fragment.getCurrentTaskAdapter().getSelectedCount();
                // With nothing checked, a toast is shown instead, so the delete dialog never opens
                // with a count of zero.
                if (checkCount > 0) {
                    fragment.showDeleteDialog(checkCount);
                    return;
                } else {
                    Context context = fragment.getApplicationContext();
                    ToastType toastType = ToastType.XLTOAST_TYPE_ALARM;
                    ToastUtil.show(context, fragment.getString(2131231579));
                    return;
                }
            case 2131427773:
            // Both ids lead to the homepage square, as does the next case.
            case 2131428515:
                fragment.switchToHomepageSquare();
                return;
            case 2131427776:
                fragment.switchToHomepageSquare();
                return;
            case 2131427778:
                fragment.switchToOtherTasksView(false, true);
                return;
            case 2131427779:
                fragment.switchToFinishedTasksView(false, true, false);
                return;
            case 2131427788:
                // Tip ids come in pairs for each tip type: one passes false and the other true.
                fragment.handleTipClick("type_check_network", false);
                return;
            case 2131427700:
                fragment.dispatchBackEvent();
                return;
            case 2131427766:
                fragment.handleAdvertiseClick(false);
                return;
            case 2131427767:
                fragment.handleAdvertiseClick(true);
                return;
            case 2131427791:
                fragment.handleTipClick("type_check_network", true);
                return;
            case 2131427712:
                fragment.switchToCreateTaskPage();
                return;
            case 2131427714:
                fragment.showBatchPW();
                return;
            case 2131427745:
                fragment.dismissSharePW();
                fragment.switchToCreateTaskPage();
                return;
            case 2131427747:
                // Both batch items report a stat and run their action before closing the share
                // popup. The other share-popup items close it first.
                ProtocolStats.reportBannerOne();
                fragment.resumeTasksIfNeccessary(null);
                fragment.dismissSharePW();
                return;
            case 2131427749:
                ProtocolStats.reportBannerTwo();
                fragment.onBatchPauseTasks();
                fragment.dismissSharePW();
                return;
            case 2131427784:
                fragment.handleTipClick("type_storage", false);
                return;
            case 2131427787:
                fragment.handleTipClick("type_storage", true);
                return;
            case 2131427792:
                fragment.handleTipClick("type_sdcard", false);
                return;
            case 2131427795:
                fragment.handleTipClick("type_sdcard", true);
                return;
            case 2131427796:
                fragment.handleTipClick("type_net_disable", false);
                return;
            case 2131427799:
                fragment.handleTipClick("type_net_disable", true);
                return;
            default:
                return;
        }
    }
}
