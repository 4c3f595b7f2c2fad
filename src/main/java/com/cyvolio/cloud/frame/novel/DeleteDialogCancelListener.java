package com.cyvolio.cloud.frame.novel;

import android.content.DialogInterface;

/** The delete question was dismissed without an answer: the picks stay and may be deleted later. */
final class DeleteDialogCancelListener implements DialogInterface.OnCancelListener {
    private final NovelDisplayBookRackActivity activity;

    DeleteDialogCancelListener(NovelDisplayBookRackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.canCommitDelete = true;
        activity.deleteDialog = null;
    }
}
