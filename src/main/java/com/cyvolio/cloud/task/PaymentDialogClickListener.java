/*
 * Dialog button handler that closes the VIP dialog and opens the payment order screen for the
 * panel's current task.
 */
package com.cyvolio.cloud.task;

import android.content.DialogInterface;
import android.content.Intent;

import com.cyvolio.cloud.member.pay.ui.PaymentOrderActivity;

final class PaymentDialogClickListener implements DialogInterface.OnClickListener {

    final TaskDetailPanel detailFragment;

    PaymentDialogClickListener(TaskDetailPanel detailFragment) {
        this.detailFragment = detailFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (detailFragment.vipDialog != null) {
            detailFragment.vipDialog.dismiss();
            TaskDetailPanel.clearVipDialog(detailFragment);
        }
        // The dialog is closed even with no activity attached; only opening the payment screen
        // needs one.
        if (detailFragment.activity != null) {
            Intent intent = new Intent(detailFragment.activity, PaymentOrderActivity.class);
            // Pay style 2 and the task id go to the payment screen, and request code 1 marks its
            // result when it comes back to the activity.
            intent.putExtra("paystyle", 2);
            intent.putExtra("accelerate_task_id", detailFragment.taskInfo.mTaskId);
            detailFragment.activity.startActivityForResult(intent, 1);
        }
    }
}
